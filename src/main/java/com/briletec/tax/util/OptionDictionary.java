package com.briletec.tax.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletec.model.dialog.CommonDialogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框选项表
 */
public class OptionDictionary {

	/**
	 * Each constant is a JSON array of {id, name} objects. The id becomes the map key and the name
	 * the displayed text, in array order.
	 */
	public static final String idTypes = "[" +
			"{\"id\":\"IDCARD\",\"name\":\"居民身份证\"}," +
			"{\"id\":\"CHINESE_PASSPORT\",\"name\":\"中国护照\"}," +
			"{\"id\":\"HK_MACAO_TRAFFIC\",\"name\":\"港澳居民来往内地通行证\"}," +
			"{\"id\":\"HK_MACAO_RESIDENTS_RESIDENCE\",\"name\":\"港澳居民居住证\"}," +
			"{\"id\":\"TAIWAN_TRAFFIC\",\"name\":\"台湾居民来往大陆通行证\"}," +
			"{\"id\":\"TAIWAN_RESIDENTS_RESIDENCE\",\"name\":\"台湾居民居住证\"}," +
			"{\"id\":\"FOREIGN_PASSPORT\",\"name\":\"外国护照\"}," +
			"{\"id\":\"FOREIGN_IDCARD\",\"name\":\"外国人永久居留身份证\"}," +
			"{\"id\":\"WORK_PERMIT_FOR_FOREIGNERS_A\",\"name\":\"外国人工作许可证(A类)\"}," +
			"{\"id\":\"WORK_PERMIT_FOR_FOREIGNERS_B\",\"name\":\"外国人工作许可证(B类)\"}," +
			"{\"id\":\"WORK_PERMIT_FOR_FOREIGNERS_C\",\"name\":\"外国人工作许可证(C类)\"}," +
			"{\"id\":\"OTHER\",\"name\":\"其它个人证件\"}" +
			"]";

    public static final String educationStages = "[" +
            "{\"id\":\"PER\",\"name\":\"学前教育阶段\"}," +
            "{\"id\":\"COMPULSORY\",\"name\":\"义务教育\"}," +
            "{\"id\":\"SENIOR\",\"name\":\"高中阶段教育\"}," +
            "{\"id\":\"HIGH\",\"name\":\"高等教育\"}" +
            "]";

    public static final String deductionRatios = "[" +
            "{\"id\":\"ALL\",\"name\":\"100%\"}," +
            "{\"id\":\"HALF\",\"name\":\"50%\"}" +
            "]";

    /**
     * The keys here are unquoted. They still parse because Gson's fromJson reads leniently.
     */
    public static final String childSexes = "[" +
            "{ id: \"SUN\", name: \"子\" }," +
            "{ id: \"DAUGHTER\", name: \"女\" }" +
            "]";

    public static final String dependantTypes = "[" +
            "{\"id\":\"DEPENDANT_PARENT\",\"name\":\"父母\"}," +
            "{\"id\":\"DEPENDANT_OTHER\",\"name\":\"其他\"}" +
            "]";

    public static final String houseCertificates = "[" +
            "{\"id\":\"HOUSE_OWNERSHIP\",\"name\":\"房屋所有权证\"}," +
            "{\"id\":\"REAL_ESTATE_PAPERS\",\"name\":\"不动产权证\"}," +
            "{\"id\":\"HOUSE_PUCHASE_SALE_CONTRACT\",\"name\":\"房屋买卖合同\"}," +
            "{\"id\":\"HOUSE_PRE_SALE_CONTRACT\",\"name\":\"房屋预售合同\"}" +
            "]";

    public static final String loanTypes = "[" +
            "{\"id\":\"COMBINATION\",\"name\":\"组合贷款\"}," +
            "{\"id\":\"COMMERCIAL\",\"name\":\"商业贷款\"}," +
            "{\"id\":\"ACCUMULATION\",\"name\":\"公积金贷款\"}" +
            "]";

    public static final String partyTypes = "[" +
            "{\"id\":\"PERSONAGE\",\"name\":\"自然人\"}," +
            "{\"id\":\"ORGANIZATION\",\"name\":\"组织\"}" +
            "]";

    public static final String qualifications = "[" +
            "{\"id\":\"SKILL\",\"name\":\"技能人员职业资格\"}," +
            "{\"id\":\"MAJOR\",\"name\":\"专业技术人员资格\"}" +
            "]";

    public static final String degrees = "[" +
            "{ id: \"DOCTOR\", name: \"博士研究生\" }," +
            "{ id: \"MASTER\", name: \"硕士研究生\" }," +
            "{ id: \"REGULAR\", name: \"大学本科\" }," +
            "{ id: \"JUNIOR\", name: \"大学专科\" }," +
            "{ id: \"OTHER\", name: \"其它\" }" +
            "]";

    public static final String supportAllocations = "[" +
            "{\"id\":\"AVERAGE\",\"name\":\"赡养人平均分摊\"}," +
            "{\"id\":\"APPOINT\",\"name\":\"赡养人约定分摊\"}," +
            "{\"id\":\"ASSIGN\",\"name\":\"被赡养人指定分摊\"}" +
            "]";

    /**
     * The ids are the strings "1" and "0", not numbers, so lookups must use string keys.
     */
    public static final String onlyChildFlags = "[" +
            "{ id: \"1\", name: \"独生子女\" }," +
            "{id: \"0\", name: \"非独生子女\" }" +
            "]";

    public static final String yesNoFlags = "[" +
            "{ id: \"1\", name: \"是\" }," +
            "{id: \"0\", name: \"否\" }" +
            "]";

    public static final String hasFlags = "[" +
            "{ id: \"1\", name: \"有\" }," +
            "{id: \"0\", name: \"无\" }" +
            "]";


    /**
     * Here "0" means 保密, while "1" and "2" are the genders.
     */
    public static final String genderOptions = "[" +
            "{ id: \"0\", name: \"保密\" }," +
            "{ id: \"1\", name: \"男\" }," +
            "{id: \"2\", name: \"女\" }" +
            "]";

	/**
	 * Every load method parses its string again and returns a new map, so one caller can change
	 * its result without affecting another.
	 */
	public static OrderedHashMap<String, String> loadIdTypes() {
		return parseOptions(idTypes);
	}

	public static OrderedHashMap<String, String> loadEducationStages() {
		return parseOptions(educationStages);
	}

	public static OrderedHashMap<String, String> loadDeductionRatios() {
		return parseOptions(deductionRatios);
	}

	public static OrderedHashMap<String, String> loadChildSexes() {
		return parseOptions(childSexes);
	}

	public static OrderedHashMap<String, String> loadDependantTypes() {
		return parseOptions(dependantTypes);
	}

	public static OrderedHashMap<String, String> loadHouseCertificates() {
		return parseOptions(houseCertificates);
	}

	public static OrderedHashMap<String, String> loadPartyTypes() {
		return parseOptions(partyTypes); // lessor types: LandlordAddActivity, RentalActivity
	}

	public static OrderedHashMap<String, String> loadLoanTypes() {
		return parseOptions(loanTypes); // loan types: LoanAddActivity, LoanActivity
	}

	public static OrderedHashMap<String, String> loadQualifications() {
		return parseOptions(degrees); // education stages: DegreeAddActivity, DegreeAdapter
	}

	public static OrderedHashMap<String, String> loadDegrees() {
		return parseOptions(qualifications); // qualification types: ProfessionAddActivity, OccupationAdapter
	}

	public static OrderedHashMap<String, String> loadSupportAllocations() {
		return parseOptions(supportAllocations);
	}

	public static OrderedHashMap<String, String> loadOnlyChildFlags() {
		return parseOptions(onlyChildFlags);
	}

    public static OrderedHashMap<String, String> loadGenders() {
        return parseOptions(genderOptions);
    }

	public static OrderedHashMap<String, String> loadYesNoFlags() {
		return parseOptions(yesNoFlags);
	}

	public static OrderedHashMap<String, String> loadHasFlags() {
        return parseOptions(hasFlags);
	}

    /**
     * Turns a JSON array of {id, name} objects into a map that keeps array order. jsonString must
     * be a JSON array. A new Gson and a new map are built on every call.
     */
    public static OrderedHashMap<String, String> parseOptions(String jsonString) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CommonDialogInfo objects instead of plain maps.
        java.lang.reflect.Type type = new TypeToken<List<CommonDialogInfo>>() {
        }.getType();
        List<CommonDialogInfo> list = gson.fromJson(jsonString, type);
        OrderedHashMap<String, String> map = new OrderedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CommonDialogInfo item = list.get(i);
            // A literal null element in the array is skipped, not stored.
            if (item != null) {
                map.put(item.getId(), item.getName());
            }
        }
        return map;
    }

    /**
     * Returns the names in map order. A null map gives null, not an empty list.
     */
    public static List<String> toValueList(OrderedHashMap<String, String> map) {
        List<String> result = new ArrayList<>();
        if (map == null) {
            return null;
        }
        for (int i = 0; i < map.size(); i++) {
            // The int index is passed to get, so the list holds values only if OrderedHashMap
            // resolves an int to the entry at that position.
            result.add(map.get(i));
        }
        return result;
    }
}
