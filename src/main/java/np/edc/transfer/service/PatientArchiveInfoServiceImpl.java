/*
 * Bridges patient lookups to downstream hospital systems and local records. Three methods build an
 * XML request from escaped inputs and post it through HttpsClientUtil under a method name. Each of
 * them takes the inner XML string from the ReqEsbUtil map under "<method>Result" and reads fields
 * with dom4j XPath. Two methods call JSON HTTP endpoints through HttpUtil. getPatientById also
 * filters the returned contacts against local outpatient and inpatient records. Apart from the
 * injected collaborators, the only state is the user URL, read once from a system property when
 * the class loads.
 */
package np.edc.transfer.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import np.edc.common.util.HttpUtil;
import np.edc.common.util.HttpsClientUtil;
import np.edc.common.util.ReqEsbUtil;
import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.common.service.patient.PatientRegisterRecordService;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientIPFstInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientTokenInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.resp.PatientTokenInfoRespVO;
import np.edc.transfer.api.patient.dto.PatientArchiveInfoDTO;
import np.edc.transfer.api.patient.dto.resp.PatientIPFstInfoRespDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.framework.common.util.date.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 患者档案信息 Service 实现类
 */
@Service
public class PatientArchiveInfoServiceImpl implements PatientArchiveInfoService {

    /**
     * Used by syncPatientUserInfoByIhs; that method logs masked tokens only.
     */
    private static final Logger log = LoggerFactory.getLogger(PatientArchiveInfoServiceImpl.class);
    /** 互联网医院获取用户接口地址，系统属性 edc.ihs-get-user-url */
    private static final String IHS_GET_USER_URL = System.getProperty("edc.ihs-get-user-url", "http://10.2.0.1:28001/frontend/third/getUser");
    /**
     * Supplies outpatient registrations for the ID-card filter in getPatientById.
     */
    @Resource
    private PatientRegisterRecordService patientRegisterRecordService;
    /**
     * Supplies inpatient records for the same ID-card filter.
     */
    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;


    /**
     * Queries admission bookings by outpatient number and returns only the one with the latest
     * ModifiedDate. An empty downstream body gives an empty DTO, no booking nodes gives null, and
     * XML parse errors propagate.
     */
    @Override
    public PatientIPFstInfoRespDTO getPatientIPFstInfo(String outpatientNo) throws DocumentException {
        // 转为xml格式
        Map<String, String> paramMap = new HashMap<>();
        // Escaping keeps reserved characters in the input from breaking the request XML; for
        // example A&B is sent as A&amp;B.
        paramMap.put("PatId", escapeXml(outpatientNo));

        String params = "";
        // With the single PatId entry, params becomes one element such as
        // <PatId>8002152611</PatId>.
        for (String key : paramMap.keySet()) {
            params += "<" + key + ">" + paramMap.get(key) + "</" + key + ">";
        }
        String url = "/ws-service/1625731807313952/1669570750316580";
        // The text block puts the parameter elements inside a single xmlString root.
        String xmlStr = String.format("""
                <xmlString>
                %s
                </xmlString>""", params);

        // 请求接口
        String respBody = HttpsClientUtil.doPostStrXml(url, xmlStr, "QueryIPFstPageBooking");
        // Checked before parsing because an empty body has no result entry to unwrap.
        if (StringUtils.isEmpty(respBody)) {
            return new PatientIPFstInfoRespDTO();
        }
        Map<String, Object> respOgnl = ReqEsbUtil.populateResponseOgnlMap(respBody, true);
        // The value stored under the method name plus "Result" is itself an XML document and is
        // parsed separately below.
        String respXmlStr = (String) respOgnl.get("QueryIPFstPageBookingResult");
        List<PatientIPFstInfoRespDTO> datas = new ArrayList<>();
        // 解析接口响应数据
        try {
            Document respDoc = DocumentHelper.parseText(respXmlStr);
            // The path is relative to the document, so it matches bookings nested under CallInfo,
            // then DetailInfo, then an inner CallInfo.
            List<Node> detailNodes = respDoc.selectNodes("CallInfo/DetailInfo/CallInfo/IPFstPageBooking");
            if (CollUtil.isEmpty(detailNodes)) {
                return null;
            }
            // Each booking must contain all nine child elements read below, because getText is
            // called directly on every selectSingleNode result.
            for (Node detailNode : detailNodes) {
                // 入院证ID
                String approvedXh = detailNode.selectSingleNode("Xh").getText();
                // 门诊号
                String patId = detailNode.selectSingleNode("PatId").getText();
                // 患者姓名
                String patientName = detailNode.selectSingleNode("PatientName").getText();
                // 性别
                String sex = detailNode.selectSingleNode("Sex").getText();
                // 年龄
                String age = detailNode.selectSingleNode("Age").getText();
                // 主管医生
                String staffName = detailNode.selectSingleNode("StaffName").getText();
                // 主管医生工号
                String staffId = detailNode.selectSingleNode("StaffId").getText();
                // 诊断名
                String diagnosisName = detailNode.selectSingleNode("Name").getText();
                // 修改时间
                String modificationDate = detailNode.selectSingleNode("ModifiedDate").getText();

                PatientIPFstInfoRespDTO respDTO = new PatientIPFstInfoRespDTO();
                respDTO.setApprovedXh(approvedXh);
                respDTO.setPatId(patId);
                respDTO.setPatientName(patientName);
                respDTO.setSex(sex);
                respDTO.setAge(age);
                respDTO.setStaffName(staffName);
                respDTO.setStaffId(staffId);
                respDTO.setDiagnosis(diagnosisName);
                // Slashes are turned into dashes so the text fits the pattern yyyy-MM-dd HH:mm:ss,
                // which must also match the time part.
                respDTO.setApprovedTime(DateUtils.parseDate(modificationDate.replace("/", "-"), "yyyy-MM-dd HH:mm:ss"));
                datas.add(respDTO);
            }
            // 按照时间降序排序
            List<PatientIPFstInfoRespDTO> result = datas.stream()
                    .sorted(Comparator.comparing(PatientIPFstInfoRespDTO::getApprovedTime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed())
                    .toList();
            // The comparator puts null times first and is then reversed, so newest comes first and
            // nulls go last; for times t1 < t2 plus a null, the order is t2, t1, null and t2 is
            // returned.
            return result.getFirst();
        } catch (DocumentException e) {
            // Rethrown unchanged, so callers see the dom4j exception itself.
            throw e;
        }
    }

    /**
     * Sends an approval status for one admission booking and returns the ApprovedFlag that the
     * downstream system echoes back. Unlike the query, an empty response body is not
     * short-circuited.
     */
    @Override
    public String syncPatientIPFstInfo(PatientIPFstInfoReqVO reqVO) throws DocumentException {
        // 转为xml格式
        Map<String, String> paramMap = new HashMap<>();
        // The booking ID, flag and operator staff ID are each escaped before going into the XML.
        paramMap.put("FstPageBookingXh", escapeXml(reqVO.getApprovedXh()));
        paramMap.put("ApprovedFlag", escapeXml(reqVO.getApprovedFlag()));
        paramMap.put("OpStaffId", escapeXml(reqVO.getStaffId()));

        String params = "";
        for (String key : paramMap.keySet()) {
            params += "<" + key + ">" + paramMap.get(key) + "</" + key + ">";
        }
        String url = "/ws-service/1625731807313952/1669758279745572";
        String xmlStr = String.format("""
                <xmlString>
                %s
                </xmlString>""", params);

        // 请求接口
        String respBody = HttpsClientUtil.doPostStrXml(url, xmlStr, "SynchIPFstPageBookingStatus");
        Map<String, Object> respOgnl = ReqEsbUtil.populateResponseOgnlMap(respBody, true);
        String respXmlStr = (String) respOgnl.get("SynchIPFstPageBookingStatusResult");

        String approvedFlag = "";
        // 解析接口响应数据
        try {
            Document respDoc = DocumentHelper.parseText(respXmlStr);
            // The path expects a single booking node under the same nested
            // CallInfo/DetailInfo/CallInfo layout that the query uses.
            approvedFlag = respDoc.selectSingleNode("CallInfo/DetailInfo/CallInfo/IPFstPageBooking/ApprovedFlag").getText();
        } catch (DocumentException e) {
            throw e;
        }
        return approvedFlag;
    }


    /**
     * 根据微信联系人标识ID获取患者信息
     *
     * @param id 微信联系人标识ID
     * @return 已在院或已就诊的患者信息
     */
    @Override
    public List<PatientUnionIdRespDTO> getPatientById(String id) {
        List<PatientUnionIdRespDTO> datas = new ArrayList<>();
        try {
            // The id is appended to the query string as is, without URL encoding.
            String respData = HttpUtil.doGet(HttpUtil.APP_URL + "/in_api/user/patient/union_id?union_id=" + id, "UTF-8");
            JSONObject json = JSONObject.parseObject(respData);
            JSONArray patientJsonArray = json.getJSONArray("data");
            // Each element is bound to the DTO and then copied into a fresh one, so gender and
            // relationship can be replaced with display labels.
            JSONArray.parseArray(patientJsonArray.toJSONString(), PatientUnionIdRespDTO.class).forEach(e -> {
                PatientUnionIdRespDTO patientUnionIdRespDTO = new PatientUnionIdRespDTO();
                patientUnionIdRespDTO.setName(e.getName());
                patientUnionIdRespDTO.setIdCard(e.getIdCard());
                patientUnionIdRespDTO.setBirthday(e.getBirthday());
                // Only "0" maps to 女; every other value, including null, becomes 男.
                if ("0".equals(e.getGender())) {
                    patientUnionIdRespDTO.setGender("女");
                } else {
                    patientUnionIdRespDTO.setGender("男");
                }
                patientUnionIdRespDTO.setPhone(e.getPhone());
                patientUnionIdRespDTO.setCardType(e.getCardType());
                // A relationship of 子 or 女 means the contact is the patient's parent, so it is
                // shown as 父母; anything else is 其他.
                if ("子".equals(e.getRelationship()) || "女".equals(e.getRelationship())) {
                    patientUnionIdRespDTO.setRelationship("父母");
                } else {
                    patientUnionIdRespDTO.setRelationship("其他");
                }
                datas.add(patientUnionIdRespDTO);
            });

        } catch (Exception e) {
            // Any failure here ends the call, whether it is HTTP, JSON parsing or a response with
            // no data array; the local lookups below never run.
            throw new IllegalStateException("获取微信联系人患者失败", e);
        }
        //查询指定身份证列表已在院或者已诊断的患者信息
        List<String> idNoList = datas.stream().map(PatientUnionIdRespDTO::getIdCard).toList();
        // The database queries are skipped when the contact list is empty.
        if (!idNoList.isEmpty()) {
            List<PatientRegistRecordDO> outPatients = patientRegisterRecordService.queryOutPatients(idNoList);
            List<PatientInHospRecordDO> inPatients = patientInHospRecordMapper.queryInPatients(idNoList);
            // Keeps contacts whose ID card matches either list; for contacts A and B where only A
            // has an outpatient record, the result is [A].
            if (!outPatients.isEmpty() || !inPatients.isEmpty()) {
                return datas.stream()
                        .filter(f -> outPatients.stream().anyMatch(e -> e.getIdNumber().equals(f.getIdCard())) || inPatients.stream().anyMatch(e -> e.getIdNumber().equals(f.getIdCard())))
                        .toList();
            }
        }
        // Reached when there are no contacts or neither table matched any of them.
        return List.of();
    }

    /**
     * 根据token获取患者用户信息--根据患者互联网医院数据
     *
     * @param reqVO token
     * @return 患者用户信息
     */
    @Override
    public List<PatientTokenInfoRespVO> syncPatientUserInfoByIhs(PatientTokenInfoReqVO reqVO) {
        // Every cost value logged below is measured from this start time, so it is cumulative
        // rather than per step.
        long startTs = System.currentTimeMillis();
        // 日志中只保留 token 前 4 位
        String token = StrUtil.hide(reqVO.getToken(), 4, StrUtil.length(reqVO.getToken()));
        // Masking keeps the first four characters, so abcdefgh is logged as abcd****.
        log.info("[syncPatientUserInfoByIhs][请求开始] url={} token={}", IHS_GET_USER_URL, token);

        try {
            // The whole request VO is serialized as the JSON body.
            String respData = HttpUtil.doJsonPost(IHS_GET_USER_URL, JSON.toJSONString(reqVO), null);
            // A null response is logged as an error and returns an empty list, without attempting
            // to parse.
            if (respData == null) {
                long cost = System.currentTimeMillis() - startTs;
                log.error("[syncPatientUserInfoByIhs][下游返回空] url={} cost={}ms token={}", IHS_GET_USER_URL, cost, token);
                return List.of();
            }

            long costHttp = System.currentTimeMillis() - startTs;
            log.info("[syncPatientUserInfoByIhs][请求结束] cost={}ms respLen={}", costHttp, respData.length());
            // The full raw response, including patient data, appears only at debug level.
            log.debug("[syncPatientUserInfoByIhs][原始响应] {}", respData);

            JSONObject json = JSON.parseObject(respData);
            // A body that parses to null, or that has no list key, gives a null array here and
            // falls into the empty branch.
            JSONArray listArr = json == null ? null : json.getJSONArray("list");
            if (CollUtil.isEmpty(listArr)) {
                // Records whether the key was missing or present but empty, which helps tell a
                // format change from a user with no patients.
                boolean hasList = json != null && json.containsKey("list");
                long cost = System.currentTimeMillis() - startTs;
                // The logged response is cut to at most 2000 characters.
                log.warn("[syncPatientUserInfoByIhs][下游无患者数据] cost={}ms token={} respLen={} hasListKey={} resp={}",
                        cost, token, respData.length(), hasList, StrUtil.maxLength(respData, 2000));
                return List.of();
            }

            // Each list element is bound to PatientTokenInfoRespVO by JSON field name.
            List<PatientTokenInfoRespVO> result = JSON.parseArray(listArr.toJSONString(), PatientTokenInfoRespVO.class);
            long costParse = System.currentTimeMillis() - startTs;
            log.info("[syncPatientUserInfoByIhs][解析完成] cost={}ms size={}", costParse, result.size());
            return result;
        } catch (Exception e) {
            long cost = System.currentTimeMillis() - startTs;
            // Passing the exception as the last argument, with no placeholder, makes SLF4J log its
            // stack trace.
            log.error("[syncPatientUserInfoByIhs][调用异常] url={} cost={}ms token={}", IHS_GET_USER_URL, cost, token, e);
            // Errors are converted into an empty list, so the controller cannot tell a failure
            // apart from a user with no patients.
            return List.of();
        }
    }

    /**
     * Looks up a patient archive by ID number and name. It returns display label and value pairs
     * in a fixed order: name, ID number, master index, address, phone, sex, age, insurance types,
     * card numbers. Fields missing from the response are left out.
     */
    @Override
    public List<PatientArchiveInfoDTO> getPatientArchiveInfo(String idno, String name) throws DocumentException {
        // 1. 转为xml格式
        // 请求接口url
        String url = "/ws-service/1625731807313952/1609774558871585";

        // value参数值
        Map<String, String> valueMap = new HashMap<>();
        // The ID number is sent in an element named actno, while the request parameter is named
        // idno.
        valueMap.put("idno", "<actno>" + escapeXml(idno) + "</actno>");
        valueMap.put("name", "<name>" + escapeXml(name) + "</name>");

        String params = "";
        // The two fragments are joined in the map's iteration order.
        for (String key : valueMap.keySet()) {
            params += valueMap.get(key);
        }
        // Only the hosid, client and acttype values are filled in the template; the date, time and
        // sequence header fields are sent empty.
        String xmlStr = String.format("""
                <root>
                   <head>
                       <actdate></actdate>
                       <trdate></trdate>
                       <trtime></trtime>
                       <trseq></trseq>
                       <hosid>0</hosid>
                       <client>08</client>
                   </head>
                   <body>
                       %s
                       <acttype>S</acttype>
                   </body>
                </root>""", params);

        // 请求接口
        String respBody = HttpsClientUtil.doPostStrXml(url, xmlStr, "his_mzbr_jbxxcx");
        // Unlike the admission query, no empty-body check comes before unwrapping.
        Map<String, Object> respOgnl = ReqEsbUtil.populateResponseOgnlMap(respBody, true);
        String respXmlStr = (String) respOgnl.get("his_mzbr_jbxxcxResult");

        List<PatientArchiveInfoDTO> datas = new ArrayList<>();
        // 解析接口响应数据
        try {
            Document respDoc = DocumentHelper.parseText(respXmlStr);
            // 患者信息节点位于 root/body/detail/* 或 root/body/*
            PatientArchiveInfoDTO nameArchiveInfoDTO;
            PatientArchiveInfoDTO idnoArchiveInfoDTO;
            PatientArchiveInfoDTO medidArchiveInfoDTO;
            PatientArchiveInfoDTO addrArchiveInfoDTO;
            PatientArchiveInfoDTO phoneArchiveInfoDTO;
            PatientArchiveInfoDTO sexArchiveInfoDTO;
            PatientArchiveInfoDTO ageArchiveInfoDTO;
            // Each single-valued field is read from root/body/detail first and falls back to
            // root/body when the detail node is absent.
            Node nameNode = respDoc.selectSingleNode("root/body/detail/name");
            if (Objects.isNull(nameNode)) {
                nameNode = respDoc.selectSingleNode("root/body/name");
            }
            // 如果查询到患者信息
            if (Objects.nonNull(nameNode)) {
                // 姓名
                nameArchiveInfoDTO = new PatientArchiveInfoDTO();
                nameArchiveInfoDTO.setName("患者姓名");
                nameArchiveInfoDTO.setValue(nameNode.getText());
                datas.add(nameArchiveInfoDTO);
            }
            Node idnoNode = respDoc.selectSingleNode("root/body/detail/idno");
            if (Objects.isNull(idnoNode)) {
                idnoNode = respDoc.selectSingleNode("root/body/idno");
            }
            // 如果查询到患者信息
            if (Objects.nonNull(idnoNode)) {
                // 身份证号
                idnoArchiveInfoDTO = new PatientArchiveInfoDTO();
                idnoArchiveInfoDTO.setName("身份证号");
                idnoArchiveInfoDTO.setValue(idnoNode.getText());
                datas.add(idnoArchiveInfoDTO);
            }
            Node medidNode = respDoc.selectSingleNode("root/body/detail/medid");
            if (Objects.isNull(medidNode)) {
                medidNode = respDoc.selectSingleNode("root/body/medid");
            }
            // 如果查询到患者信息
            if (Objects.nonNull(medidNode)) {
                // 主索引号
                medidArchiveInfoDTO = new PatientArchiveInfoDTO();
                medidArchiveInfoDTO.setName("患者主索引号");
                medidArchiveInfoDTO.setValue(medidNode.getText());
                datas.add(medidArchiveInfoDTO);
            }

            Node addrNode = respDoc.selectSingleNode("root/body/detail/addr");
            if (Objects.isNull(addrNode)) {
                addrNode = respDoc.selectSingleNode("root/body/addr");
            }
            // 如果查询到患者信息
            if (Objects.nonNull(addrNode)) {
                // 联系地址
                addrArchiveInfoDTO = new PatientArchiveInfoDTO();
                addrArchiveInfoDTO.setName("联系地址");
                addrArchiveInfoDTO.setValue(addrNode.getText());
                datas.add(addrArchiveInfoDTO);
            }
            Node phoneNode = respDoc.selectSingleNode("root/body/detail/phone");
            if (Objects.isNull(phoneNode)) {
                phoneNode = respDoc.selectSingleNode("root/body/phone");
            }
            // 如果查询到患者信息
            if (Objects.nonNull(phoneNode)) {
                phoneArchiveInfoDTO = new PatientArchiveInfoDTO();
                phoneArchiveInfoDTO.setName("手机号");
                phoneArchiveInfoDTO.setValue(phoneNode.getText());
                datas.add(phoneArchiveInfoDTO);
            }
            Node sexNode = respDoc.selectSingleNode("root/body/detail/sex");
            if (Objects.isNull(sexNode)) {
                sexNode = respDoc.selectSingleNode("root/body/sex");
            }
            if (Objects.nonNull(sexNode)) {
                sexArchiveInfoDTO = new PatientArchiveInfoDTO();
                sexArchiveInfoDTO.setName("性别");
                // Only "1" maps to 男; any other code becomes 女.
                sexArchiveInfoDTO.setValue("1".equals(sexNode.getText()) ? "男" : "女");
                datas.add(sexArchiveInfoDTO);
            }
            Node ageNode = respDoc.selectSingleNode("root/body/detail/age");
            if (Objects.isNull(ageNode)) {
                ageNode = respDoc.selectSingleNode("root/body/age");
            }
            if (Objects.nonNull(ageNode)) {
                // 年龄
                ageArchiveInfoDTO = new PatientArchiveInfoDTO();
                ageArchiveInfoDTO.setName("年龄");
                ageArchiveInfoDTO.setValue(ageNode.getText());
                datas.add(ageArchiveInfoDTO);
            }
            // 医保类型
            Node medTypeNode = respDoc.selectSingleNode("root/body/medtype");
            // Stays empty when no medtype node exists, so the entry is then omitted.
            String medTypeStr = "";
            PatientArchiveInfoDTO medTypeArchiveInfoDTO;
            // A medtype directly under body takes precedence; otherwise every detail medtype is
            // trimmed and joined with commas, so A and B give "A,B".
            if (Objects.isNull(medTypeNode)) {
                List<Node> medtypeNodes = respDoc.selectNodes("root/body/detail/medtype");
                List<String> medtypes = new ArrayList<>();
                if (!CollUtil.isEmpty(medtypeNodes)) {
                    for (Object o : medtypeNodes) {
                        Element element = (Element) o;
                        medtypes.add(element.getTextTrim());
                    }
                    medTypeStr = StringUtils.join(medtypes, ",");
                }
            } else {
                medTypeStr = medTypeNode.getText();
            }
            if (!StringUtils.isEmpty(medTypeStr)) {
                medTypeArchiveInfoDTO = new PatientArchiveInfoDTO();
                medTypeArchiveInfoDTO.setName("医保类型");
                medTypeArchiveInfoDTO.setValue(medTypeStr);
                datas.add(medTypeArchiveInfoDTO);
            }
            // 就诊卡号
            Node cardnoNode = respDoc.selectSingleNode("root/body/cardno");
            String cardnoStr = "";
            PatientArchiveInfoDTO cardnoArchiveInfoDTO;
            // Card numbers follow the same rule: a body-level node wins, and otherwise detail
            // entries are joined with commas.
            if (Objects.isNull(cardnoNode)) {
                List<Node> cardnoNodes = respDoc.selectNodes("root/body/detail/cardno");
                List<String> cardnos = new ArrayList<>();
                if (!CollUtil.isEmpty(cardnoNodes)) {
                    for (Object o : cardnoNodes) {
                        Element element = (Element) o;
                        cardnos.add(element.getTextTrim());
                    }
                    cardnoStr = StringUtils.join(cardnos, ",");
                }
            } else {
                cardnoStr = cardnoNode.getText();
            }
            if (!StringUtils.isEmpty(cardnoStr)) {
                cardnoArchiveInfoDTO = new PatientArchiveInfoDTO();
                cardnoArchiveInfoDTO.setName("就诊卡号");
                cardnoArchiveInfoDTO.setValue(cardnoStr);
                datas.add(cardnoArchiveInfoDTO);
            }
            // The list may be empty when the response has none of the expected nodes.
            return datas;
        } catch (DocumentException e) {
            throw e;
        }
    }

    /**
     * Returns null for null input, and that null is written into the request string as text.
     * Ampersands are replaced first so that entities produced by the later replacements are not
     * escaped again; for example < becomes &lt; rather than &amp;lt;.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

}
