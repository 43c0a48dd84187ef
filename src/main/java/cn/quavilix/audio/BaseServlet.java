/*
 * Shared base for the audio servlets: it holds the JSON content types and listtype constants and
 * wraps MediaStore queries through a ContentResolver. init takes the resolver and the Android
 * context from servlet context attributes and sets the upload paths in Utils, so it must run
 * before any query or formatting helper. Count helpers return cursor sizes for the category menu.
 * List helpers append AudioJson rows to a caller's list and return that same list. Music queries
 * read external media only, while ring queries read internal storage and then external storage.
 */
package cn.quavilix.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.text.format.Formatter;

import cn.quavilix.audio.domain.AudioJson;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 音频父服务类.<br>
 */
public class BaseServlet extends HttpServlet {

	private static final long serialVersionUID = 3203085156267153962L;
	public static final String TAG = "audio";
	public static final String UTF_8 = "utf-8";
	public static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";
	public static final String CONTENT_TYPE_TEXT_JSON = "text/html;charset=utf-8";
	public static final String CONTENT_TYPE_STREAM = "application/OCTET-STREAM;charset=utf-8";
	public static final String ALL = "all";
	public static final String MUSIC = "music";
	public static final String RING = "ring";
	public static final String RINGCALL = "ringcall";
	public static final String RINGSMS = "ringsms";
	public static final String RINGALARM = "ringalarm";
	public static final String MUSICSDCARD = "musicsdcard";
	public static final String NOTIFICATION = "notification";
	public static final String RINGTONE = "ringtone";
	public static final String ALARM = "alarm";
	public static final String ARTIST = "artist";
	public static final String ALBUM = "album";
	public static final String EX="ex";
	
	


	/**
	 * 目录分隔符
	 */
	public static final String DIR_DIVIDE = "-@-@-";

	/**
	 * Used by AudioDirList as the url of its header entry instead of a query string.
	 */
	public static final String STATIC_TITLE = "-#-#-";

	/**
	 * 读取输入流中数据的方法
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
		// an empty stream gives an empty array.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Set by init to the application's package name.
	 */
	public String proofOfLife = null;

	public Context androidContext = null;

	/**
	 * Static, so it is shared by every servlet instance, and each init overwrites it.
	 */
	public static ContentResolver resolver = null;

	public void init(final ServletConfig config) throws ServletException {
		super.init(config);
		resolver = (ContentResolver) config.getServletContext().getAttribute("org.mortbay.ijetty.contentResolver");
		androidContext = (Context) config.getServletContext().getAttribute("org.mortbay.ijetty.context");
		// The context attribute must be present, since its package name is read here.
		proofOfLife = androidContext.getApplicationInfo().packageName;
		// root_path is set before Utils.init and before the four upload paths, each of which is
		// built as root/parent/upload.
		Utils.root_path = Utils.getRootPath(androidContext);
		Utils.init();
		Utils.VIDEO_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/" + Utils.VIDEO_UPLOAD_PATH;
		Utils.AUDEO_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/" + Utils.AUDIO_UPLOAD_PATH;
		Utils.IMAGE_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/" + Utils.IMAGE_UPLOAD_PATH;
		Utils.OTHER_PATH = Utils.root_path + "/" + Utils.PARENT_PATH + "/" + Utils.OTHER_UPLOAD_PATH;
	}
	
	/**
	 * Returns the album id from the first media row whose artist id matches, or "-1" when there is
	 * no such row or the query returns no cursor.
	 */
	public String getAlbumidByArtistid(String artistid) {
		String albumid = "-1";
		
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] cols = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID };
		String where = MediaStore.Audio.Media.ARTIST_ID + " = ?";
		Cursor c2 = resolver.query(uri, cols, where, new String[] { artistid }, null);
		if (c2 != null && c2.moveToNext()) {
			albumid = c2.getString(1);
		}
		if (c2 != null) {
			c2.close();
		}
		return albumid;
	}

	
	/**
	 * Counts rows under the same selection AudioList uses for allmusic. The unbalanced brackets
	 * are shaped so that, inside the brackets the provider adds around a selection, the tail
	 * becomes a GROUP BY on _size and title. Files sharing both values therefore count once, and
	 * only files of 10240 bytes or more count. A null cursor gives 0.
	 */
	public int getMusicCount() {
		int count = 0;
		Uri contenturi = Media.EXTERNAL_CONTENT_URI;
		Cursor cur = resolver.query(contenturi, null, "_size>=10240)group by(_size),("+MediaStore.Audio.Media.TITLE, null, null);
		if (cur != null) {
			try {
				count = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * limit is spliced in as the day bound: with "4", rows added less than 4 days before today
	 * count. The size filter and grouping are the same as in getMusicCount.
	 */
	public int getMusicLastestCount(String limit) {
		int count = 0;
		
		Cursor cur = resolver.query(Media.EXTERNAL_CONTENT_URI, null, "(julianday(date('now'))-julianday(datetime(date_added,'unixepoch','localtime')))<"+limit+" and _size>=10240)group by(_size),("+MediaStore.Audio.Media.TITLE, null, null);
		if (cur != null) {
			try {
				count = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	
	/**
	 * Artist and album counts are the row counts of the MediaStore artist and album tables, with
	 * no filter.
	 */
	public int getArtistCount() {
		int count = 0;
		Uri contenturi = Artists.EXTERNAL_CONTENT_URI;
		Cursor cur = resolver.query(contenturi, null, null, null, null);
		if (cur != null) {
			try {
				count = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	public int getAlbumCount() {
		int count = 0;
		Uri contenturi = Albums.EXTERNAL_CONTENT_URI;
		Cursor cur = resolver.query(contenturi, null, null, null, null);
		if (cur != null) {
			try {
				count = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	
	/**
	 * Uses the IS_MUSIC column alone as the condition, so rows where it is nonzero count.
	 */
	public int getSdcardMusicCount() {
		int customCount = 0;
		final Uri[] mediaUris = { Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_MUSIC;
		Cursor cur = resolver.query(mediaUris[0], null, selection, null, null);
		if (cur != null) {
			try {
				customCount = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return customCount;
	}
	
	/**
	 * Sums three separate counts, so a sound flagged as both ringtone and alarm is counted twice.
	 */
	public int getRingCount() {
		return getRingAlarmCount()+getRingSMSCount()+getRingCallCount();
	}

	/**
	 * Adds alarm-flagged rows from internal and external storage; a null cursor from either adds
	 * nothing. The SMS and call counts follow the same pattern with the notification and ringtone
	 * flags.
	 */
	public int getRingAlarmCount() {
		int alarmCount = 0;
		final Uri[] ringtoneUri = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_ALARM + "=1";

		Cursor ring1_cur = resolver.query(ringtoneUri[0], null, selection, null, null);
		Cursor ring2_cur = resolver.query(ringtoneUri[1], null, selection, null, null);

		if (ring1_cur != null) {
			alarmCount += ring1_cur.getCount();
			ring1_cur.close();
		}

		if (ring2_cur != null) {
			alarmCount += ring2_cur.getCount();
			ring2_cur.close();
		}
		return alarmCount;
	}
	
	public int getRingSMSCount() {
		int smsCount = 0;
		final Uri[] ringtoneUri = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_NOTIFICATION + "=1";

		Cursor ring1_cur = resolver.query(ringtoneUri[0], null, selection, null, null);
		Cursor ring2_cur = resolver.query(ringtoneUri[1], null, selection, null, null);

		if (ring1_cur != null) {
			smsCount += ring1_cur.getCount();
			ring1_cur.close();
		}

		if (ring2_cur != null) {
			smsCount += ring2_cur.getCount();
			ring2_cur.close();
		}
		return smsCount;
	}
	
	public int getRingCallCount() {
		int callCount = 0;
		final Uri[] ringtoneUri = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_RINGTONE + "=1";

		Cursor ring1_cur = resolver.query(ringtoneUri[0], null, selection, null, null);
		Cursor ring2_cur = resolver.query(ringtoneUri[1], null, selection, null, null);

		if (ring1_cur != null) {
			callCount += ring1_cur.getCount();
			ring1_cur.close();
		}

		if (ring2_cur != null) {
			callCount += ring2_cur.getCount();
			ring2_cur.close();
		}
		return callCount;
	}
	
	
	/**
	 * Reads external storage only, with the three flags joined by or, so a row with several flags
	 * counts once.
	 */
	public int getRingSdcardCount() {
		int customCount = 0;
		final Uri[] ringtoneUri = { Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_RINGTONE + "=1 or " + Media.IS_NOTIFICATION + "=1 or " + Media.IS_ALARM + "=1";

		Cursor ring1_cur = resolver.query(ringtoneUri[0], null, selection, null, null);

		if (ring1_cur != null) {
			customCount += ring1_cur.getCount();
			ring1_cur.close();
		}
		return customCount;
	}

	/**
	 * 获取专辑封面图片流
	 */
	public InputStream getAlbumCover(String albumid) {
		 // Looks up the album art path, decodes the file and re-encodes it as JPEG at quality 100
		 // into an in-memory stream. An empty id returns null. Any failure, such as a non-numeric
		 // id or a path that cannot be decoded, is logged and also gives null.
		 InputStream in = null;
		 if (TextUtils.isEmpty(albumid))
		 return in;
		 
		 try {
			 String albumArt=getAlbumArt(Integer.valueOf(albumid));
			 Logger.d(TAG, "albumArt="+albumArt);
			 Bitmap bitmap=BitmapFactory.decodeFile(albumArt);
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
	         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	         byte[] imageInByte = baos.toByteArray();
	         in = new ByteArrayInputStream(imageInByte);
			 Logger.d(TAG, "in="+in);
		 } catch (Exception e) {
			 Logger.e(EX, "getIcon error" + e);
			 return null;
		 }
		 return in;
	}
	
	/**
	 * True only when the album row exists and its album_art value is not empty.
	 * getMusicListOnMedia calls it for every listed row to choose the icon URL.
	 */
	public boolean haveCover(String albumid) 
	{
		 boolean b = false;
		 final String[] projection = { MediaStore.Audio.Albums.ALBUM_ART };
		 Uri uri = Uri.parse("content://media/external/audio/albums/" +albumid);
		 Cursor cur = resolver.query(uri, projection, null, null, null);
		 if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
			 cur.moveToNext();
			 if(!TextUtils.isEmpty(cur.getString(0)))
				 b=true;
		 }
		 
		 if(cur != null)
		 {
			 cur.close();
		 }
		 return b;
	}
	/**
	 * 获取封面路径
	 */
	private String getAlbumArt(int album_id) {
		// Returns the album_art path of the album row, or "-1" when the row is absent.
		String[] projection = new String[] { "album_art" };
		
		Uri uri = Uri.parse("content://media/external/audio/albums/" + album_id);
		Cursor cur = resolver.query(uri, projection, null, null, null);
		String album_art = "-1";
		if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
			cur.moveToNext();
			album_art = cur.getString(0);
		}
		if(cur != null)
		{
			cur.close();
		}
		return album_art;
	}
	
	/**
	 * Appends one AudioJson per matching external media row to audioList and returns the same
	 * list. ORDER_BY may carry a limit clause, as AudioList passes it. url holds the file path,
	 * and ic points at /audio/fetch with the album id when haveCover finds art, otherwise at the
	 * default audio icon.
	 */
	public List<AudioJson> getMusicListOnMedia(List<AudioJson> audioList, String selection, String ORDER_BY) {
		Uri contenturi = Media.EXTERNAL_CONTENT_URI;
		Cursor cur = resolver.query(contenturi, null, selection, null, ORDER_BY);

		while (cur.moveToNext()) {
			final AudioJson oneAudio = new AudioJson();
			final String file = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
			oneAudio.id = String.valueOf(cur.getLong(cur.getColumnIndexOrThrow(Media._ID)));
			oneAudio.tt = cur.getString(cur.getColumnIndexOrThrow(Media.TITLE));
			// Duration falls back to an estimate from size when the stored value is 0 or -1; see
			// getAudioDuration.
			oneAudio.dur = getAudioDuration(cur.getLong(cur.getColumnIndex(Media.DURATION)), cur.getLong(cur.getColumnIndexOrThrow(Media.SIZE)));
			oneAudio.sz = Formatter.formatFileSize(androidContext, cur.getLong(cur.getColumnIndexOrThrow(Media.SIZE)));
			oneAudio.url = file;
			if(haveCover(cur.getString(cur.getColumnIndex(Media.ALBUM_ID))))
				oneAudio.ic = "/audio/fetch?albumid="+cur.getString(cur.getColumnIndex(Media.ALBUM_ID));
			else
				oneAudio.ic = "/icons/audio.png";
			audioList.add(oneAudio);
		}
		if (cur != null) {
			cur.close();
		}
		return audioList;
	}

	/**
	 * Collects rows flagged as ringtone, notification or alarm, from internal storage first and
	 * then external storage, into audioList.
	 */
	public List<AudioJson> getAllRings(List<AudioJson> audioList, String orderby) {
		final Uri[] contenturi = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_RINGTONE + "=1 or " + Media.IS_NOTIFICATION + "=1 or " + Media.IS_ALARM + "=1";

		queryMethod(audioList, contenturi[0], selection, orderby);
		queryMethod(audioList, contenturi[1], selection, orderby);
		return audioList;
	}
	
	/**
	 * Reads external storage only and keeps rows with any of the three flags.
	 */
	public List<AudioJson> getRingSdcard(List<AudioJson> audioList, String orderby) {
		final Uri[] contenturi = {Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_RINGTONE + "=1 or " + Media.IS_NOTIFICATION + "=1 or " + Media.IS_ALARM + "=1";

		queryMethod(audioList, contenturi[0], selection, orderby);
		return audioList;
	}
	
	/**
	 * Internal storage is queried before external storage, so internal rows come first. The order
	 * and any limit apply to each query separately, so with AudioList's limit of 16 one page can
	 * hold up to 32 rows.
	 */
	public List<AudioJson> getRingCall(List<AudioJson> audioList, String orderby) {
		final Uri[] contenturi = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_RINGTONE + "=1";

		queryMethod(audioList, contenturi[0], selection, orderby);
		queryMethod(audioList, contenturi[1], selection, orderby);
		return audioList;
	}
	
	public List<AudioJson> getRingSMS(List<AudioJson> audioList, String orderby) {
		final Uri[] contenturi = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_NOTIFICATION + "=1";

		queryMethod(audioList, contenturi[0], selection, orderby);
		queryMethod(audioList, contenturi[1], selection, orderby);
		return audioList;
	}
	
	public List<AudioJson> getRingAlarm(List<AudioJson> audioList, String orderby) {
		final Uri[] contenturi = { Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI };
		final String selection = Media.IS_ALARM + "=1";

		queryMethod(audioList, contenturi[0], selection, orderby);
		queryMethod(audioList, contenturi[1], selection, orderby);
		return audioList;
	}

	/**
	 * Runs one query and appends a row per result. It fills the album, artist and MIME fields that
	 * getMusicListOnMedia leaves unset and always uses the music icon. The list is modified in
	 * place and returned.
	 */
	public List<AudioJson> queryMethod(List<AudioJson> audioList, Uri contenturi, String selection, String orderby) {
		Cursor cur = resolver.query(contenturi, null, selection, null, orderby);
		while (cur.moveToNext()) {
			final AudioJson oneAudio = new AudioJson();
			oneAudio.id = String.valueOf(cur.getLong(cur.getColumnIndexOrThrow(Media._ID)));
			oneAudio.tt = cur.getString(cur.getColumnIndexOrThrow(Media.TITLE));
			oneAudio.ab = cur.getString(cur.getColumnIndex(Media.ALBUM));
			oneAudio.abid = cur.getString(cur.getColumnIndex(Media.ALBUM_ID));
			oneAudio.at = cur.getString(cur.getColumnIndex(Media.ARTIST));
			oneAudio.atid = cur.getString(cur.getColumnIndexOrThrow(Media.ARTIST_ID));
			oneAudio.dur = getAudioDuration(cur.getLong(cur.getColumnIndex(Media.DURATION)), cur.getLong(cur.getColumnIndexOrThrow(Media.SIZE)));
			oneAudio.sz = Formatter.formatFileSize(androidContext, cur.getLong(cur.getColumnIndexOrThrow(Media.SIZE)));
			oneAudio.url = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
			oneAudio.mt = cur.getString(cur.getColumnIndexOrThrow(Media.MIME_TYPE));
			oneAudio.ic = "/icons/music.png";
			audioList.add(oneAudio);
		}
		if (cur != null) {
			cur.close();
		}
		return audioList;
	}

	/**
	 * Formats milliseconds as mm:ss, or as hh:mm:ss once an hour is reached, with each part padded
	 * to two digits. With time 0 or -1 the duration is estimated from size: 6,400,000 bytes gives
	 * 7,812,000 ms, so hour 2, min 10 and sec 12 produce "02:10:12". With time 185000 the result
	 * is "03:05".
	 */
	public String getAudioDuration(long time, long size) {
		long duration = time;
		if (time == 0 || time == -1) {
			duration = (8 * (size * 1024) / 6400) * 1000 / 1024 / 1024 * 1000;
		}

		int hour = (int) (duration / 3600000);
		int min = (int) ((duration - hour * 1000 * 60 * 60) / 60000);
		// sec is taken from whole seconds minus the hour and minute parts, so leftover
		// milliseconds are dropped.
		int sec = (int) (duration / 1000 - hour * 3600 - min * 60);
		String s_hour = "", s_min = "", s_sec = "";
		if (hour < 10)
			s_hour = "0";
		if (min < 10)
			s_min = "0";
		if (sec < 10)
			s_sec = "0";

		if (hour == 0)
			return s_min + min + ":" + s_sec + sec;
		else
			return s_hour + hour + ":" + s_min + min + ":" + s_sec + sec;
	}
}
