package np.framework.mybatis.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.Collection;

/**
 * 在 MyBatis Plus 的 BaseMapper 的基础上拓展，提供更多的能力
 */
public interface BaseMapperX<T> extends BaseMapper<T> {

    /**
     * 按主键批量更新，只更新非空字段
     */
    default void updateBatch(Collection<T> entities) {
        updateById(entities);
    }
}
