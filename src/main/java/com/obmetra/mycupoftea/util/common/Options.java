/*
 * Holds many choice lists, one public List<Option> field each, behind a lazily created shared
 * instance. Static helpers translate between option keys, list positions and display values,
 * including two-level lookups that go through sub-options. save writes the current object with
 * Java serialization. load reads a saved object back from a file or stream and makes it the new
 * shared instance. The string constants name the list categories, and NOT_SELECTED equals the -1
 * that the index helpers return when no key matches.
 */
package com.obmetra.mycupoftea.util.common;

import com.obmetra.service.ChoiceItem;

import org.apache.commons.lang3.StringUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Options implements Serializable {
	/**
	 * Saved files only deserialize while this value matches the one they were written with.
	 */
	private static final long serialVersionUID = -8616514223741653596L;

	/**
	 * load swaps in a new object here, so references obtained earlier from getInstance keep
	 * pointing at the old one.
	 */
	private static Options instance = null;

	public static final String ZODIAC = "zodiac";
	public static final String MONTHLY_INCOME = "monthly_income";
	public static final String RELIGION = "religion";
	public static final String LIVING_STATUS = "living_status";
	public static final String JOB_NATURE = "job_nature";
	public static final String PUBLIC_PRIVATE = "public_private";
	public static final String HEIGHT = "height";
	public static final String BODY_SIZE = "body_size";
	public static final String MARITAL_STATUS = "marital_status";
	public static final String YEAR_OF_EXP = "exp_yr";
	public static final String PERSONALITY = "personality";
	public static final String HIGHEST_EDU = "highest_edu";
	public static final String BIZ_INDUSTRY = "biz_industry";
	public static final String PROF_QUALF = "prof_qualf";
	public static final String HOBBY = "hobby";
	public static final String RELATIONSHIP = "relationship";
	public static final String DRINK = "drink";
	public static final String SMOKE = "smoke";
	public static final String CHILD_IND = "child_ind";
	public static final String PET = "pet";

	public static final String OVERSEA = "oversea";
	public static final String TRIP = "trip";
	public static final String SPORT = "sport";
	public static final String FOOD = "food";
	public static final String FAMILY_ORDER = "family_order";
	public static final String LOCATION = "city";
	public static final String GENDER = "gender";

	public static final String SEARCH_GENDER = "SEARCH_GENDER";
	public static final String SEARCH_AGE = "search_age";
	public static final String SEARCH_HEIGHT = "search_height";
	public static final String SEARCH_BODY_SIZE = "search_body_size";
	public static final String SEARCH_MONTHLY_INCOME = "search_monthly_income";
	public static final String SEARCH_DRINK = "search_drink";
	public static final String SEARCH_SMOKE = "search_smoke";
	public static final String SEARCH_TRIP = "search_trip";

	public static final String FRD_REQ_DRINK = "frd_req_drink";
	public static final String FRD_REQ_SMOKE = "frd_req_smoke";

	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY_IN_MONTH = "day_in_month";
	public static final String TIME = "time";
	public static final String TIME_48 = "time_48";

	public static final String YES_NO = "yes_no";
	public static final String YES_NO_SOME = "yes_no_some";
	public static final String SEARCH_YES_NO = "search_yes_no";
	public static final String SEARCH_YES_NO_SOME = "search_yes_no_some";
	public static final String SEARCH_NEED_NOT = "search_need_not";

	public static final String SHIFT = "shift";
	public static final String SEARCH_SHIFT = "search_shift";

	public static final String MOBILE_PHONE_SERVICE_PROVIDER = "mp_provider";

	public static final int NOT_SELECTED = -1;

	public List<Option> zodiacOption;
	public List<Option> monthlyIncomeOption;
	public List<Option> religionOption;
	public List<Option> livingStatusOption;
	public List<Option> jobNatureOption;
	public List<Option> publicPrivateOption;
	public List<Option> heightOption;
	public List<Option> bodySizeOption;
	public List<Option> maritalStatusOption;
	public List<Option> yearOfExpOption;
	public List<Option> personalityOption;
	public List<Option> hobbyOption;
	public List<Option> highestEduOption;
	public List<Option> bizIndustryOption;
	public List<Option> relationshipOption;
	public List<Option> drinkOption;
	public List<Option> smokeOption;
	public List<Option> childIndOption;
	public List<Option> petOption;
	public List<Option> overseaOption;
	public List<Option> tripOption;
	public List<Option> sportOption;
	public List<Option> foodOption;
	public List<Option> familyOrderOption;
	public List<Option> locationOption;
	public List<Option> genderOption;
	public List<Option> searchGenderOption;
	public List<Option> searchAgeOption;
	public List<Option> searchHeightOption;
	public List<Option> searchBodySizeOption;
	public List<Option> searchMonthlyIncomeOption;
	public List<Option> searchDrinkOption;
	public List<Option> searchSmokeOption;
	public List<Option> searchTripOption;
	public List<Option> monthOption;
	public List<Option> yearOption;
	public List<Option> dayInMonthOption;
	public List<Option> timeOption;
	public List<Option> time48Option;
	public List<Option> yesNoOption;
	public List<Option> yesNoSomeOption;
	public List<Option> searchYesNoOption;
	public List<Option> searchYesNoSomeOption;
	public List<Option> searchNeedNotOption;
	public List<Option> shiftOption;
	public List<Option> searchShiftOption;
	public List<Option> mpServiceProviderOption;

	public List<Option> frdReqDrinkOption;
	public List<Option> frdReqSmokeOption;

	public static Options getInstance() {
		if (instance == null)
			instance = new Options();

		return instance;
	}

	// finds the index by key rather than by object identity
	public static int keyToIndex(List<Option> listOption, Integer key) {
		// Example: keys [5, 7, 9] with key 7 give 1, and key 8 or a null key gives -1. With
		// duplicate keys the first match wins.
		int result = -1;
		if (key != null && listOption != null)
			for (int i = 0; i < listOption.size(); i++) {
				// An element of a List<Option> fails instanceof only when it is null, so null
				// entries are skipped.
				if (listOption.get(i) instanceof Option)
					if (listOption.get(i).getKey().equals(key)) {
						result = i;
						break;
					}
			}
		return result;
	}

	public static Option keyToObject(List<Option> listOption, Integer key) {
		int idx = Options.keyToIndex(listOption, key);
		if (idx != -1)
			return listOption.get(idx);
		else
			return null;
	}

	/**
	 * A null key is not rejected up front: it reaches equals, matches nothing, and the method
	 * returns null.
	 */
	public static String keyToValue(List<Option> listOption, Integer key) {
		if (listOption != null)
			for (int i = 0; i < listOption.size(); i++) {
				if (listOption.get(i) instanceof Option) {
					Option opt = listOption.get(i);
					if (opt.getKey().equals(key))
						return opt.getValue();
				}
			}
		return null;
	}

	/**
	 * The first option with the parent key decides the result: "parent - sub" (e.g. "A" and "B"
	 * give "A - B") when StringUtils.isNotBlank accepts the sub value, else null. Later options with the same key
	 * are not searched.
	 */
	public static String keyToValue(List<Option> listOption, Integer key,
			Integer subKey) {
		if (listOption != null)
			for (int i = 0; i < listOption.size(); i++) {
				if (listOption.get(i) instanceof Option) {
					Option opt = listOption.get(i);
					if (opt.getKey().equals(key)) {
						// A null or empty sub-option list makes this null, and then the whole
						// result is null.
						String value = Options.keyToValue(opt.getSubOption(),
								subKey);
						if (StringUtils.isNotBlank(value))
							return opt.getValue() + " - " + value;
						return null;
					}
				}
			}
		return null;
	}

	/**
	 * The result is a position inside the matching parent's sub-option list, not in the outer
	 * list. For example, a parent whose sub-options have keys [10, 11] with subKey 11 gives 1. A
	 * missing parent or sub key gives -1.
	 */
	public static int keyToIndex(List<Option> listOption, Integer key,
			Integer subKey) {
		if (listOption != null)
			for (int i = 0; i < listOption.size(); i++) {
				if (listOption.get(i) instanceof Option) {
					Option opt = listOption.get(i);
					if (opt.getKey().equals(key))
						return Options.keyToIndex(opt.getSubOption(), subKey);
				}
			}
		return -1;
	}

	public static String keyToValue(List<Option> listOption,
			List<ChoiceItem> listChoice) {
		// Joins the values of the choices' keys in order with ", ". For example, keys mapped to
		// "A" and "B" give "A, B", and an empty choice list gives null.
		String result = null;

		for (int i = 0; i < listChoice.size(); i++) {
			int key = listChoice.get(i).getKey();

			if (result == null)
				result = Options.keyToValue(listOption, key);
			else
				result = result + ", " + Options.keyToValue(listOption, key);
		}

		return result;
	}

	/**
	 * Returns the key of the first option whose value StringUtils.equals matches; null when none does.
	 */
	public static Integer valueToKey(List<Option> listOption, String value) {
		if (listOption != null)
			for (int i = 0; i < listOption.size(); i++) {
				if (listOption.get(i) instanceof Option) {
					Option opt = listOption.get(i);
					// StringUtils.equals treats two nulls as equal, so a null value matches the
					// first option whose value is null.
					if (StringUtils.equals(opt.getValue(), value))
						return opt.getKey();
				}
			}
		return null;
	}

	/**
	 * True when some option in the list has the key. A null list, or a null key that equals never
	 * matches, gives false.
	 */
	public static boolean validate(List<Option> listOption, Integer key) {
		boolean result = false;
		if (listOption != null)
			for (int i = 0; i < listOption.size(); i++) {
				if (listOption.get(i).getKey().equals(key)) {
					result = true;
					break;
				}
			}
		return result;
	}

	public static void init() {
	}

	@SuppressWarnings("unchecked")
	public static List<Option> removeFirst(List<Option> listOption, int startIdx) {
		// Copies the items from startIdx to the end into a new list and leaves the input as it
		// was. For example, 5 items with startIdx 2 give the last 3, and a startIdx at or past the
		// size gives an empty list.
		List<Option> listResult = new ArrayList<Option>();
		for (int i = startIdx; i < listOption.size(); i++) {
			listResult.add(listOption.get(i));
		}
		return listResult;
	}

	public void save(String filePath) {
		FileOutputStream fileOut;
		try {
			fileOut = new FileOutputStream(filePath);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			// Writes the whole object graph, including every list and its sub-options. Errors are
			// printed and not rethrown, so the caller gets no signal that the save failed.
			out.writeObject(this);
			out.close();
			fileOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(String filePath) {
		FileInputStream fileIn;
		try {
			fileIn = new FileInputStream(filePath);
			ObjectInputStream in = new ObjectInputStream(fileIn);

			// Replaces the shared instance, not this object, so callers must call getInstance
			// again to see the loaded data. Closing the ObjectInputStream also closes the file
			// stream.
			instance = (Options) in.readObject();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void load(InputStream stream) {
		try {
			ObjectInputStream in = new ObjectInputStream(stream);

			// Closing the ObjectInputStream also closes the caller's stream, so that stream can't
			// be read afterwards.
			instance = (Options) in.readObject();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
