/*
 * Extends the MyBatis Plus lambda query wrapper so that chained calls keep returning this subtype.
 * The IfPresent methods add eq, ne or in only when the value is present, and eq and in are
 * overridden only to narrow their return type.
 */
package np.framework.mybatis.core.query;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.util.Collection;

/**
 * 拓展 MyBatis Plus QueryWrapper 类：xxxIfPresent 方法在值为 null 或空时不加条件
 */
public class LambdaQueryWrapperX<T> extends LambdaQueryWrapper<T> {

    public LambdaQueryWrapperX<T> eqIfPresent(SFunction<T, ?> column, Object val) {
        if (present(val)) {
            eq(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> neIfPresent(SFunction<T, ?> column, Object val) {
        if (present(val)) {
            ne(column, val);
        }
        return this;
    }

    /**
     * Collections use their own check: null or size zero skips the condition, while a list holding
     * only nulls still adds IN.
     */
    public LambdaQueryWrapperX<T> inIfPresent(SFunction<T, ?> column, Collection<?> values) {
        if (values != null && !values.isEmpty()) {
            in(column, values);
        }
        return this;
    }

    /**
     * Overridden so chains such as in(...) followed by eqIfPresent(...) compile, since the
     * parent's eq returns the parent type.
     */
    @Override
    public LambdaQueryWrapperX<T> eq(SFunction<T, ?> column, Object val) {
        super.eq(column, val);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> in(SFunction<T, ?> column, Collection<?> coll) {
        super.in(column, coll);
        return this;
    }

    /**
     * Only null and an empty String count as absent, so " " or the number 0 still adds the
     * condition.
     */
    private static boolean present(Object val) {
        return val != null && !(val instanceof String str && str.isEmpty());
    }
}
