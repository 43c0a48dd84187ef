/*
 * Builds the video sidebar as JSON, each entry a VideoDirJson with an id, a title, a count, a
 * query url and a storage path. doGet emits a fixed sequence: a title row, the camera folder, a
 * second title row, counts for the last 4, 8 and 31 days, and all videos. The camera entry comes
 * from a grouped MediaStore query over the external video table and uses the first bucket whose
 * name appears in a camera path pattern. doGetDirList builds a different list by scanning every
 * video row, counting camera files together and adding one entry per other bucket. Both rely on
 * BaseServlet.init() having set the shared resolver.
 */
package cn.quavilix.video;

import android.database.Cursor;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import cn.quavilix.video.domain.VideoDirJson;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

/**
 * Lists video directories as JSON
 */
public class VideoDirList extends BaseServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {

        // The headers are set before getWriter() so that the writer uses UTF-8 and the JSON
        // content type.
        response.setCharacterEncoding(UTF_8);
        response.setContentType(CONTENT_TYPE_JSON);
        response.setStatus(HttpServletResponse.SC_OK);
        PrintWriter out = response.getWriter();
        req.getParameter("rf");

        Logger.d(TAG, "-----VideoDirList-------");
        List<VideoDirJson> videoDirList = new ArrayList<VideoDirJson>();
        int idz = 0;

        // Header row: STATIC_TITLE as the url and "#" as the path mark it as a title, not a
        // folder.
        VideoDirJson oneVideo = new VideoDirJson();
        oneVideo.id = "" + idz;
        oneVideo.title = Utils.VIDEO;
        oneVideo.num = "";
        oneVideo.url = STATIC_TITLE;
        oneVideo.sdcard_path = "#";
        videoDirList.add(oneVideo);
        idz++;

        // Defaults for the camera entry, kept when no bucket matches: id "1", count "0", folder
        // value 0 and the upload video path.
        VideoDirJson oneVideo1 = new VideoDirJson();
        oneVideo1.id = "" + idz;
        oneVideo1.title = Utils.VIDEO_CAMERA;
        idz++;
        oneVideo1.num = "0";
        oneVideo1.sdcard_path = Utils.VIDEO_PATH;
        oneVideo1.url = "listtype=folder&value=0";
        // Closes and reopens a parenthesis inside the provider's WHERE (...) to append GROUP BY
        // bucket_display_name, so each row is one bucket giving its id, its name, count(_id) in
        // column 2 and one file path.
        String selectionVideo = " 1=1 ) group by (bucket_display_name ";
        String defaultOrderBy = Video.Media.BUCKET_DISPLAY_NAME + " asc";
        Cursor videoCursor = resolver.query(mediaUris[0], new String[]{Video.Media.BUCKET_ID, Video.Media.BUCKET_DISPLAY_NAME, "count(_id) as num ", Video.Media.DATA},
                selectionVideo, null, defaultOrderBy);
        if (videoCursor != null) {
            boolean haveSetCamera=false;
            while (videoCursor.moveToNext()) {
                String vedioName = videoCursor.getString(1);
                // haveSetCamera becomes true once a row matches a camera path. Until then each row
                // is tested, in ascending name order.
                if (!haveSetCamera) {
                    int count=0;
                    for (String nn : VIDEO_CAMERA_PATH) {
                        // A row matches when a camera path contains the bucket name, so the bucket
                        // "Camera" matches "/DCIM/Camera/".
                        if (!nn.contains(vedioName)) {
                            count++;
                        } else {
                            haveSetCamera=true;
                            // The id is replaced with the bucket id, so this entry's id leaves the
                            // 0, 1, 2 sequence, although idz was still advanced above.
                            oneVideo1.id = videoCursor.getString(0);
                            oneVideo1.num = videoCursor.getString(2);
                            oneVideo1.url = "listtype=folder&value="+oneVideo1.id;
                            // Directory of the one file path returned for the bucket; an empty
                            // result falls back to the upload video path.
                            String sdcard_path=getDirByData(videoCursor.getString(3));
                            oneVideo1.sdcard_path = TextUtils.isEmpty(sdcard_path)?Utils.VIDEO_PATH:sdcard_path;
                            break;
                        }
                    }
                    // count reaches the array length only when no pattern contained the name.
                    if (count==VIDEO_CAMERA_PATH.length){
                        haveSetCamera=false;
                    }
                }
            }
            videoCursor.close();
        }
        // Added whether or not a camera bucket was found.
        videoDirList.add(oneVideo1);

        VideoDirJson oneDir = new VideoDirJson();
        oneDir.id = "" + idz;
        idz++;
        oneDir.title = Utils.VIDEO_LIBRARY;
        oneDir.num = "";
        oneDir.url = STATIC_TITLE;
        oneDir.sdcard_path = "#";
        videoDirList.add(oneDir);

        VideoDirJson oneVideo2 = new VideoDirJson();
        oneVideo2.id = "" + idz;
        idz++;
        oneVideo2.title = Utils.THREE;
        // The 4, 8 and 31 day counts each repeat their number in the url value with a "video"
        // suffix.
        oneVideo2.num = ""+getVideoLastestCount("4");
        oneVideo2.url = "listtype=all&value=4video";
        oneVideo2.sdcard_path = Utils.VIDEO_PATH;
        videoDirList.add(oneVideo2);

        VideoDirJson oneVideo3 = new VideoDirJson();
        oneVideo3.id = "" + idz;
        idz++;
        oneVideo3.title = Utils.WEEKDAY;
        oneVideo3.num = ""+getVideoLastestCount("8");
        oneVideo3.url = "listtype=all&value=8video";
        oneVideo3.sdcard_path = Utils.VIDEO_PATH;
        videoDirList.add(oneVideo3);

        VideoDirJson oneVideo4 = new VideoDirJson();
        oneVideo4.id = "" + idz;
        idz++;
        oneVideo4.title = Utils.MONTH;
        oneVideo4.num = ""+getVideoLastestCount("31");
        oneVideo4.url = "listtype=all&value=31video";
        oneVideo4.sdcard_path = Utils.VIDEO_PATH;
        videoDirList.add(oneVideo4);

        VideoDirJson oneVideo5 = new VideoDirJson();
        oneVideo5.id = "" + idz;
        idz++;
        oneVideo5.title = Utils.ALL_VIDEO;
        // Counts all rows of the external video table.
        oneVideo5.num = getImageMediaCount() + "";
        oneVideo5.url = "listtype=all&value=all";
        oneVideo5.sdcard_path = Utils.VIDEO_PATH;

        videoDirList.add(oneVideo5);

        // The output shape is {"cata": [entries]}, with entries in insertion order and ids "0" to
        // "6", except where a matched camera bucket id replaced id "1".
        String outjson = "{\"" + CATA + "\":"
                + JSONValue.toJSONString(videoDirList) + "}";
        out.print(outjson);
        out.flush();
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // POST is served exactly like GET.
        doGet(request, response);
    }

    /**
     * Scans every external video row instead of grouping in SQL. Camera files are counted
     * together, and every other row is counted under its bucket id. For each bucket it keeps the
     * name and directory of the last row seen.
     */
    public List<VideoDirJson> doGetDirList() {
        List<VideoDirJson> videoDirList = new ArrayList<VideoDirJson>();

        int idz = 0;
        int cameraCount = 0;
        String cameraBucketId = "DCIM_Camera";

        Map<String, Integer> idAndCountMap = new HashMap<String, Integer>();
        Map<String, String> idAndNameMap = new HashMap<String, String>();
        Map<String, String> idAndDirMap = new HashMap<String, String>();

        String[] project = new String[]{Video.Media.DISPLAY_NAME,
                Video.Media.BUCKET_DISPLAY_NAME, Video.Media.BUCKET_ID, Video.Media.DATA};
        // With no selection or ordering, each video row is visited once, in provider order.
        Cursor videoCursor = resolver.query(mediaUris[0], project, null, null,
                null);

        if (videoCursor != null) {
            boolean cameraFlag = false;
            while (videoCursor.moveToNext()) {
                // Reset for every row; rows with a null display name are skipped entirely.
                cameraFlag = false;
                if (videoCursor.isNull(0)) {
                    continue;
                }

                String displayName = videoCursor.getString(0);
                String bucketId = videoCursor.getString(2);
                String data = videoCursor.getString(3);

                for (String camera : VIDEO_CAMERA_PATH) {
                    // A row counts as camera only if its full path equals root + camera path +
                    // file name, ignoring case. For example, "/storage/emulated/0" with
                    // "/DCIM/Camera/" and "a.mp4" gives "/storage/emulated/0/DCIM/Camera/a.mp4".
                    // Files in subfolders of those paths do not match.
                    if ((Utils.root_path + camera + displayName).equalsIgnoreCase(data)) {
                        cameraFlag = true;
                        break;
                    }
                }

                if (cameraFlag) {
                    cameraCount++;
                    // The last camera row picks the bucket whose directory the camera entry shows;
                    // camera rows are not added to the count or name maps.
                    cameraBucketId = bucketId;
                    idAndDirMap.put(bucketId, getDirByData(data));
                } else {
                    // Rows with an empty bucket id are left out of every map.
                    if (!TextUtils.isEmpty(bucketId)) {
                        int count = 0;
                        if (idAndCountMap.get(bucketId) != null) {
                            count = idAndCountMap.get(bucketId).intValue();
                        }
                        count++;
                        idAndCountMap.put(bucketId, count);

                        idAndNameMap.put(bucketId,
                                videoCursor.getString(1));

                        idAndDirMap.put(bucketId, getDirByData(data));
                    }
                }
            }
            videoCursor.close();
        }

        VideoDirJson oneDir = new VideoDirJson();
        oneDir.id = (idz++) + "";
        oneDir.title = Utils.VIDEO;
        oneDir.num = "";
        oneDir.url = STATIC_TITLE;
        oneDir.sdcard_path = "#";
        videoDirList.add(oneDir);

        oneDir = new VideoDirJson();
        oneDir.id = (idz++) + "";
        oneDir.title = Utils.VIDEO_CAMERA;
        oneDir.num = cameraCount + "";
        oneDir.url = "listtype=all&value=DCIM_Camera";
        // With no camera row the lookup uses the default key "DCIM_Camera"; if no directory is
        // stored under that key, root_path is shown.
        String sdcard_path = idAndDirMap.get(cameraBucketId);
        oneDir.sdcard_path = TextUtils.isEmpty(sdcard_path)?Utils.root_path:sdcard_path;
        videoDirList.add(oneDir);

        oneDir = new VideoDirJson();
        oneDir.id = (idz++) + "";
        oneDir.title = Utils.VIDEO_LIBRARY;
        oneDir.num = "";
        oneDir.url = STATIC_TITLE;
        oneDir.sdcard_path = "#";
        videoDirList.add(oneDir);


        oneDir = new VideoDirJson();
        oneDir.id = (idz++) + "";
        oneDir.title = Utils.ALL_VIDEO;
        oneDir.num = getImageMediaCount() + "";
        oneDir.url = "listtype=all&value=all";
        oneDir.sdcard_path = Utils.root_path;
        videoDirList.add(oneDir);

        // One entry per non-camera bucket follows the four fixed entries, with ids from "4" up, in
        // HashMap iteration order, which is unspecified.
        Iterator<String> idIT = idAndCountMap.keySet().iterator();
        String bucketId = "";
        while (idIT.hasNext()) {
            bucketId = idIT.next();

            oneDir = new VideoDirJson();
            oneDir.id = (idz++) + "";
            oneDir.title = idAndNameMap.get(bucketId);
            oneDir.num = idAndCountMap.get(bucketId) + "";
            oneDir.url = "listtype=folder&value=" + bucketId;

            String sd_path = idAndDirMap.get(bucketId);
            oneDir.sdcard_path = TextUtils.isEmpty(sd_path)?Utils.root_path:sd_path;

            videoDirList.add(oneDir);
        }

        return videoDirList;
    }
}
