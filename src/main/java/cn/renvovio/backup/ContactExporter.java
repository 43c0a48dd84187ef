package cn.renvovio.backup;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactExporter
{

    public ContactExporter(Activity mainthread)
    {
        activity = mainthread;
        resolver = mainthread.getContentResolver();
    }

    private String newTargetFileName(int number)
    {
        String cacheDirectoryPath;
        XenderApplication app = (XenderApplication)activity.getApplication();
        File mTargetDirectory = new File(app.appDirPath);
        if (mTargetDirectory.exists() && mTargetDirectory.isDirectory() && mTargetDirectory.canRead() || mTargetDirectory.mkdirs())
        {
            cacheDirectoryPath = buildFileName(app.appDirPath, number);
            if (TextUtils.isEmpty(cacheDirectoryPath))
            {
                Logger2.error("contact", "--------mTargetFileName is null");
                cacheDirectoryPath = null;
            }
        } else
        {
            Logger2.error("contact", "--------mTargetDirectory is error");
            cacheDirectoryPath = null;
        }
        return cacheDirectoryPath;
    }

    private String emptyIfNull(String v)
    {
        String str = v;
        if (v == null)
            str = "";
        return str;
    }

    private String buildFileName(String directory, int number)
    {
        String ret;
        String s = DateFormat.format("MM_dd_kk_mm_ss", System.currentTimeMillis()).toString();
        ret = (new StringBuilder(String.valueOf(s))).append("_").append(number).toString();
        Logger2.info("contact", (new StringBuilder(String.valueOf(directory))).append("/nc_").append(ret).append(".contact").toString());
        ret = (new StringBuilder(String.valueOf(directory))).append("/nc_").append(ret).append(".contact").toString();
        return ret;
    }

    private void readRawContact(String contact_id, Contact tobeSave)
    {
        if (TextUtils.isEmpty(contact_id) || tobeSave == null)
            return;
        String projection[] = {
            "_id", "mimetype", "data1", "data2", "data3", "data1", "data2", "data3", "data1", "data4", 
            "data1", "data2", "data3", "data1", "data2", "data3", "data1", "data1", "data5", "data6", 
            "data2", "data5", "data4", "data6", "data3", "data4", "data7", "data10", "data9", "data2", 
            "data3", "data8", "data15", "data1", "data1", "data2", "data3", "starred"
        };
        Cursor cursor = resolver.query(android.provider.ContactsContract.Data.CONTENT_URI, projection, "raw_contact_id=?", new String[] {
            contact_id
        }, null);
        if (cursor != null)
        {
            while (cursor.moveToNext()) 
            {
                if (cursor.isNull(1))
                    continue;
                tobeSave.star = cursor.getString(37);
                if ("vnd.android.cursor.item/phone_v2".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    PhoneNumberEntry phone = new PhoneNumberEntry();
                    phone.number = emptyIfNull(cursor.getString(2));
                    phone.type = emptyIfNull(cursor.getString(3));
                    phone.label = emptyIfNull(cursor.getString(4));
                    tobeSave.phones.add(phone);
                    continue;
                }
                if ("vnd.android.cursor.item/email_v2".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    ContactItem email = new ContactItem();
                    email.address = emptyIfNull(cursor.getString(5));
                    email.type = emptyIfNull(cursor.getString(6));
                    email.label = emptyIfNull(cursor.getString(7));
                    tobeSave.emails.add(email);
                    continue;
                }
                if ("vnd.android.cursor.item/name".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    ContactFullName name = new ContactFullName();
                    name.givenName = emptyIfNull(cursor.getString(20));
                    name.middleName = emptyIfNull(cursor.getString(21));
                    name.familyName = emptyIfNull(cursor.getString(24));
                    name.prefix = emptyIfNull(cursor.getString(22));
                    name.suffix = emptyIfNull(cursor.getString(23));
                    tobeSave.name = name;
                    continue;
                }
                if ("vnd.android.cursor.item/note".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    tobeSave.note = emptyIfNull(cursor.getString(16));
                    continue;
                }
                if ("vnd.android.cursor.item/nickname".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    tobeSave.nickname = emptyIfNull(cursor.getString(8));
                    continue;
                }
                if ("vnd.android.cursor.item/organization".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    tobeSave.company = emptyIfNull(cursor.getString(10));
                    tobeSave.title = emptyIfNull(cursor.getString(9));
                    continue;
                }
                if ("vnd.android.cursor.item/postal-address_v2".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    PostalAddress address = new PostalAddress();
                    address.street = emptyIfNull(cursor.getString(25));
                    address.city = emptyIfNull(cursor.getString(26));
                    address.country = emptyIfNull(cursor.getString(27));
                    address.postalCode = emptyIfNull(cursor.getString(28));
                    address.type = emptyIfNull(cursor.getString(29));
                    address.label = emptyIfNull(cursor.getString(30));
                    address.region = emptyIfNull(cursor.getString(31));
                    tobeSave.addresses.add(address);
                    continue;
                }
                if ("vnd.android.cursor.item/contact_event".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    ContactEvent event = new ContactEvent();
                    event.date = emptyIfNull(cursor.getString(34));
                    event.type = emptyIfNull(cursor.getString(35));
                    event.label = emptyIfNull(cursor.getString(36));
                    tobeSave.events.add(event);
                    continue;
                }
                if ("vnd.android.cursor.item/im".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    AddressEntry im = new AddressEntry();
                    im.type = emptyIfNull(cursor.getString(18));
                    im.label = emptyIfNull(cursor.getString(19));
                    im.address = emptyIfNull(cursor.getString(17));
                    tobeSave.instantMessages.add(im);
                    continue;
                }
                if ("vnd.android.cursor.item/photo".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    String data = null;
                    byte arrayOfBytes[] = cursor.getBlob(32);
                    if (arrayOfBytes != null)
                        data = Base64.encodeToString(arrayOfBytes, 0);
                    tobeSave.icon = emptyIfNull(data);
                    continue;
                }
                if ("vnd.android.cursor.item/group_membership".equalsIgnoreCase(cursor.getString(1).trim()))
                {
                    String title = lookupGroupTitle(cursor.getString(33));
                    ContactGroup group = new ContactGroup();
                    group.name = emptyIfNull(title);
                    if (!TextUtils.isEmpty(title))
                        tobeSave.groups.add(group);
                    continue;
                }
                if (!"vnd.android.cursor.item/website".equalsIgnoreCase(cursor.getString(1).trim()))
                    continue;
                CallRecord website = new CallRecord();
                website.type = emptyIfNull(cursor.getString(14));
                website.label = emptyIfNull(cursor.getString(15));
                website.date = emptyIfNull(cursor.getString(13));
                tobeSave.websites.add(website);
            }
        }
        if (cursor != null)
            try
            {
                cursor.close();
            }
            catch (Exception e)
            {
                Logger2.error("EX", (new StringBuilder("close cursor")).append(e).toString());
            }
    }

    private String lookupGroupTitle(String groupId)
    {
        String ret = "";
        if (TextUtils.isEmpty(groupId))
        {
            ret = "";
        } else
        {
            Uri uri = android.provider.ContactsContract.Groups.CONTENT_URI;
            String projection[] = {
                "title"
            };
            String where = "deleted=0 and _id =?";
            Cursor cursor = resolver.query(uri, projection, where, new String[] {
                groupId
            }, null);
            if (cursor == null)
            {
                ret = "";
            } else
            {
                if (cursor.moveToNext())
                {
                    ret = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return ret;
    }

    public String exportContacts()
    {
        String fileName = null;
        ContactsPayload payload = new ContactsPayload();
        String where = "deleted=0";
        String projection[] = {
            "_id"
        };
        Cursor cursor = resolver.query(android.provider.ContactsContract.RawContacts.CONTENT_URI, projection, where, null, null);
        int sum = 0;
        if (cursor != null)
        {
            do
            {
                if (!cursor.moveToNext())
                    break;
                if (cursor.isNull(0))
                    continue;
                try
                {
                    String valueOf = cursor.getString(0);
                    Integer.parseInt(valueOf);
                    Contact contact = new Contact();
                    contact.contactId = valueOf;
                    contact.star = "0";
                    contact.icon = "";
                    readRawContact(contact.contactId, contact);
                    payload.contacts.add(contact);
                    sum++;
                }
                catch (NumberFormatException e)
                {
                    Logger2.info("contact", (new StringBuilder("NumberFormatException=")).append(e).toString());
                }
            } while (true);
            cursor.close();
        }
        if (sum == 0)
        {
            Logger2.error("contact", "your phone has not contacts! ");
            fileName = "-1";
        } else
        {
            payload.count = (new StringBuilder(String.valueOf(sum))).toString();
            String jsonString = payload.toString();
            fileName = newTargetFileName(sum);
            if (fileName == null)
            {
                Logger2.error("contact", "mTargetFileName is null ");
                fileName = "-1";
            } else
            {
                FileOutputStream fos = null;
try
{
                fos = new FileOutputStream(fileName, false);

                Logger2.info("contact", (new StringBuilder("mTargetFileName = ")).append(fileName).toString());
    
                InputStream in = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
                int readnum = 0;
                byte rb[] = new byte[8192];
    
                while ((readnum = in.read(rb)) != -1) 
                {
                    fos.write(rb, 0, readnum);
                    fos.flush();
                }
                in.close();
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                fileName = "-1";
            }
            finally
            {
                if (fos != null)
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
            }
            }
        }
        return fileName;
    }

    private Activity activity;
    private ContentResolver resolver;
}
