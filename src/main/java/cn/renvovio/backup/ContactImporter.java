/*
 * Restores contacts from a JSON backup file into the device contacts provider. importContacts
 * reads the whole file as UTF-8, deletes it, and parses an object holding a "count" string and a
 * "contacts" array. Each contact becomes its own batch: a raw contact insert, then data rows for
 * whichever of name, phones, emails, IMs, organization, note, addresses and photo are present. The
 * batch is applied through ContentResolver.applyBatch, and progress goes to the caller's handler
 * after each batch that succeeds.
 */
package cn.renvovio.backup;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.renvovio.messenger.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ContactImporter {
	/**
	 * Returns "1" if at least one contact was written. Returns "-1" when the file is missing,
	 * cannot be parsed, holds no contacts, or every batch fails. Progress goes to the handler as
	 * message 2222, with arg1 = the declared count and arg2 = contacts imported so far.
	 */
	public static String importContacts(ContentResolver resolver,
			String jsonFilePath, Handler handler) {
		FileInputStream fis = null;
		JSONObject contactsDetailJson = null;
		String input = null;
		try {
			File inputFile = new File(jsonFilePath);
			fis = new FileInputStream(inputFile);
			// The file is read in 8192-byte chunks into a byte buffer and decoded only once at the
			// end, so a multi-byte UTF-8 character split across two reads still decodes correctly.
			byte[] buf = new byte[64 * 128];
			input = "";
			int count = -1;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((count = fis.read(buf)) != -1) {
				bytes.write(buf, 0, count);
			}
			input = bytes.toString("utf-8");
			Logger2.info("contact", "contactsJsonString =  " + input.length());
			// The file is deleted as soon as its bytes are read, before parsing, so it no longer
			// exists afterwards whatever the parse result.
			inputFile.delete();
			// JSONValue.parse yields null for input it cannot parse, which the null check below
			// turns into "-1".
			contactsDetailJson = (JSONObject) JSONValue.parse(input);
			Logger2.info("contact", "json =  " + contactsDetailJson);
			fis.close();
		} catch (FileNotFoundException e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			Logger2.error("contact", "FileNotFoundException " + e);
			return "-1";
		} catch (IOException e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			Logger2.error("contact", "IOException " + e);
		}
		if (contactsDetailJson == null) {
			Logger2.error("contact", "contactsDetailJson is null ");
			return "-1";
		}
		// The declared count is stored as a string in the JSON and only bounds the loop, together
		// with the array size.
		int count = Integer.parseInt((String) contactsDetailJson.get("count"));
		JSONArray contacts = (JSONArray) contactsDetailJson.get("contacts");
		if (contacts.size() <= 0) {
			return "-1";
		}
		int importedCount = 0;
		// The loop runs min(count, contacts.size()) times: with count 5 and 3 entries it imports 3
		// contacts, and with count 2 and 3 entries it stops after 2.
		for (int i = 0; i < count && i < contacts.size(); i++) {
			JSONObject contactDetail = (JSONObject) contacts.get(i);

			// Each field is read by key and is null when absent; the null and empty checks below
			// decide which rows are added.
			String icon = (String) contactDetail.get("icon");
			JSONObject names = (JSONObject) contactDetail.get("name");
			JSONArray phones = (JSONArray) contactDetail.get("phone");
			JSONArray emails = (JSONArray) contactDetail.get("email");
			JSONArray ims = (JSONArray) contactDetail.get("im");
			JSONArray addrs = (JSONArray) contactDetail.get("address");
			String organization = (String) contactDetail.get("company");
			String title = (String) contactDetail.get("title");
			JSONArray groupNames = (JSONArray) contactDetail.get("groupname");
			Logger2.info("contact", "groupnames = " + groupNames);
			String note = (String) contactDetail.get("note");
			// A missing or non-numeric "star" value makes Integer.valueOf throw
			// NumberFormatException, which leaves starred at 0.
			int starred = 0;
			try {
				String star = (String) contactDetail.get("star");
				starred = Integer.valueOf(star);
			} catch (NumberFormatException e) {
			}

			// Each contact gets its own operation list and batch, so a failed contact does not
			// affect the ones already written.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// This raw contact insert must stay first in ops, because every data row below takes
			// its RAW_CONTACT_ID by back reference to result index 0. A null account type and name
			// give a contact with no account, and disabled aggregation keeps it from being merged
			// with existing contacts.
			ops.add(ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.withValue(RawContacts.AGGREGATION_MODE,
							RawContacts.AGGREGATION_MODE_DISABLED)
					.withValue(RawContacts.STARRED, starred).build());

			// Insert Contact.Name columns.
			if (names != null) {
				Object givenName = names.get("givenName");
				Object middleName = names.get("middleName");
				Object familyName = names.get("familyName");
				Object prefix = names.get("prefix");
				Object suffix = names.get("suffix");

				Log.d("priredor", "givenName = " + givenName + ",middleName = "
						+ middleName + ",familyName = " + familyName
						+ ",prefix = " + prefix + ",suffix = " + suffix);
				// Name parts are passed as raw JSON values, so an absent key stores null in that
				// column.
				ops.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredName.RAW_CONTACT_ID,
								0)
						.withValue(Data.MIMETYPE,
								StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.GIVEN_NAME, givenName)
						.withValue(StructuredName.MIDDLE_NAME, middleName)
						.withValue(StructuredName.FAMILY_NAME, familyName)
						.withValue(StructuredName.PREFIX, prefix)
						.withValue(StructuredName.SUFFIX, suffix).build());
			}

			// Insert Contact.Phone columns.
			if (phones != null) {
				for (int phoneIndex = 0; phoneIndex < phones.size(); phoneIndex++) {
					JSONObject phoneDetail = (JSONObject) phones
							.get(phoneIndex);
					Object phone = phoneDetail.get("number");
					Object type = phoneDetail.get("type");
					Object label = phoneDetail.get("label");
					// Each phone entry becomes its own Phone row, with number, type and label
					// copied as given.
					ops.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(StructuredName.RAW_CONTACT_ID,
									0)
							.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
							.withValue(Phone.TYPE, type)
							.withValue(Phone.LABEL, label)
							.withValue(Phone.NUMBER, phone).build());
				}
			}

			// Insert Contact.Email columns.
			if (emails != null) {
				for (int emailIndex = 0; emailIndex < emails.size(); emailIndex++) {
					JSONObject emailDetail = (JSONObject) emails
							.get(emailIndex);
					Object email = emailDetail.get("address");
					Object type = emailDetail.get("type");
					Object label = emailDetail.get("label");
					ops.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(StructuredName.RAW_CONTACT_ID,
									0)
							.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
							.withValue(Email.DATA, email)
							.withValue(Email.TYPE, type)
							.withValue(Email.LABEL, label).build());
				}
			}

			// Insert Contact.IM columns.
			if (ims != null) {
				for (int im = 0; im < ims.size(); im++) {
					JSONObject imDetail = (JSONObject) ims.get(im);
					Object imAddress = imDetail.get("address");
					Object type = imDetail.get("type");
					Object label = imDetail.get("label");
					// The JSON "type" goes to the IM protocol and "label" to the custom protocol
					// name.
					ops.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(StructuredName.RAW_CONTACT_ID,
									0)
							.withValue(Data.MIMETYPE,
									Im.CONTENT_ITEM_TYPE)
							.withValue(Im.PROTOCOL, type)
							.withValue(Im.CUSTOM_PROTOCOL, label)
							.withValue(Im.DATA, imAddress).build());
				}
			}

			// Insert Contact.Organization columns.
			if (!TextUtils.isEmpty(organization)
					|| !TextUtils.isEmpty(title)) {
				// The organization row is written when company or title is present. If both are
				// empty, no row is written.
				ops.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredName.RAW_CONTACT_ID,
								0)
						.withValue(Data.MIMETYPE,
								Organization.CONTENT_ITEM_TYPE)
						.withValue(Organization.TYPE,
								Organization.TYPE_WORK)
						.withValue(Organization.DATA, organization)
						.withValue(Organization.TITLE, title).build());
			}

			// Insert Contact.Note columns.
			if (!TextUtils.isEmpty(note)) {
				ops.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredName.RAW_CONTACT_ID,
								0)
						.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
						.withValue(Note.NOTE, note).build());
			}

			// Insert Contact.Address columns.
			if (addrs != null) {
				for (int addr = 0; addr < addrs.size(); addr++) {
					JSONObject addr_item = (JSONObject) addrs.get(addr);
					Object type = addr_item.get("type");
					Object label = addr_item.get("label");
					Object street = addr_item.get("street");
					Object city = addr_item.get("city");
					Object region = addr_item.get("region");
					Object postalcode = addr_item.get("postalCode");
					Object countryrgion = addr_item.get("country");
					// Each address entry is one postal row; the JSON key "country" feeds COUNTRY
					// and "postalCode" feeds POSTCODE.
					ops.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(StructuredName.RAW_CONTACT_ID,
									0)
							.withValue(Data.MIMETYPE,
									StructuredPostal.CONTENT_ITEM_TYPE)
							.withValue(StructuredPostal.TYPE, type)
							.withValue(StructuredPostal.LABEL, label)
							.withValue(StructuredPostal.STREET, street)
							.withValue(StructuredPostal.CITY, city)
							.withValue(StructuredPostal.COUNTRY, countryrgion)
							.withValue(StructuredPostal.REGION, region)
							.withValue(StructuredPostal.POSTCODE, postalcode)
							.build());
				}
			}

			// Insert contact icon columns.
			if (!TextUtils.isEmpty(icon)) {
				
				// The icon string is Base64 text, and its decoded bytes are stored directly as the
				// photo blob.
				byte[] photoBuff = Base64.decode(icon, Base64.DEFAULT);
				
				ops.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredName.RAW_CONTACT_ID,
								0)
						.withValue(Data.MIMETYPE,
								Photo.CONTENT_ITEM_TYPE)
						.withValue(Photo.PHOTO, photoBuff).build());
			}

			ContentProviderResult[] results = null;
			try {
				// On RemoteException or OperationApplicationException the contact is skipped:
				// importedCount is not raised and no progress message is sent.
				results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
				ops.clear();
			} catch (RemoteException e) {
				Logger2.error("contact", "exception  ,applyBatch(...) " + e);
				ops.clear();
				continue;
			} catch (OperationApplicationException e) {
				Logger2.error("contact", "exception  ,applyBatch(...) " + e);
				ops.clear();
				continue;
			}
			importedCount++;
			// results[0] belongs to the raw contact insert, so its uri points at the new raw
			// contact.
			Logger2.info("contact", "{contact_uri=" + results[0].uri + "}");
			handler.sendMessage(handler.obtainMessage(2222, count, importedCount));
		}

		return importedCount == 0 ? "-1" : "1";
	}

}
