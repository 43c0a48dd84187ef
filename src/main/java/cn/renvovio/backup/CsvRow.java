package cn.renvovio.backup;

import android.text.TextUtils;

/**
 * One line of the SMS CSV. The fields are written in the order SmsWriter.importLine reads them
 * back: number, address, content, date, state, person. A state of "1" (inbox) is written as
 * "receive" and "2" (sent) as "send". A missing field is written empty, but an empty person (the
 * last field) as "-1", since the split on "," drops trailing empty fields.
 */
class CsvRow {
	String number = "";
	String address = "";
	String person = "";
	String state = "";
	String content = "";
	String date = "";

	String toCsvLine() {
		String type = state;
		if ("1".equals(state)) {
			type = "receive";
		} else if ("2".equals(state)) {
			type = "send";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(field(number)).append(",");
		sb.append(field(address)).append(",");
		sb.append(field(content)).append(",");
		sb.append(field(date)).append(",");
		sb.append(field(type)).append(",");
		sb.append(TextUtils.isEmpty(person) ? "-1" : person);
		return sb.toString();
	}

	private static String field(String value) {
		return value == null ? "" : value;
	}
}
