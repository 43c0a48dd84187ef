/*
 * Answers GET and POST with a JSON object whose single key, "cata", holds a list of eight image
 * categories. doGetDirList builds the entries in a fixed order with ids "0" to "7". Two of them,
 * the pictures entry and the gallery entry, carry the STATIC_TITLE marker and "#" instead of a
 * query url and path. The others get their counts from BaseServlet's MediaStore queries, so the
 * servlet must be initialised before a request arrives.
 */
package cn.quavilix.images;

import android.os.Environment;

import cn.quavilix.images.domain.ImageDirJson;
import cn.quavilix.waiter.Logger;
import cn.quavilix.waiter.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONValue;

public class ImageDirList extends BaseServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding(UTF_8);
		response.setContentType(CONTENT_TYPE_JSON);
		response.setStatus(HttpServletResponse.SC_OK);

		PrintWriter out = response.getWriter();

		request.getParameter("rf");
		Logger.d(TAG, "-----ImageDirList-------");
		List<ImageDirJson> list = doGetDirList();

		String outJson = "";
		outJson += "{";
		// The output looks like {"cata":[...]}, with the list serialized by json-simple's
		// JSONValue.
		outJson += "\"" + CATA + "\":" + JSONValue.toJSONString(list);
		outJson += "}";

		out.print(outJson);
		out.flush();
	}

	public List<ImageDirJson> doGetDirList() {
		List<ImageDirJson> list = new ArrayList<ImageDirJson>();

		int idz = 0;
		ImageDirJson xd_one_photo = new ImageDirJson();
		// idz is post-incremented, so this entry gets "0" and each later entry is one higher, up
		// to "7" for the all-images entry.
		xd_one_photo.id = "" + idz++;
		xd_one_photo.title = Utils.PICTURES;
		// num "-1" and the STATIC_TITLE url set this entry apart from the entries that link to a
		// query.
		xd_one_photo.num = "-1";
		xd_one_photo.url = STATIC_TITLE;
		xd_one_photo.sdcard_path = "#";
		list.add(xd_one_photo);

		ImageDirJson xd_one_camera = new ImageDirJson();
		xd_one_camera.id = "" + idz++;
		fillCameraAndWallpaperData(xd_one_camera, "Camera");
		list.add(xd_one_camera);

		ImageDirJson xd_one_wallpaper = new ImageDirJson();
		xd_one_wallpaper.id = "" + idz++;
		fillCameraAndWallpaperData(xd_one_wallpaper, "Wallpaper");
		// This replaces the folder that fillCameraAndWallpaperData found, so the entry always
		// points at the wallpaper folder created by BaseServlet's static initializer.
		xd_one_wallpaper.sdcard_path = Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/wallpaper";
		list.add(xd_one_wallpaper);

		// 相册
		ImageDirJson xd_one_gallery = new ImageDirJson();
		xd_one_gallery.id = "" + idz++;
		xd_one_gallery.title = Utils.GALLERY;
		// This entry carries an empty num, where the pictures entry uses "-1".
		xd_one_gallery.num = "";
		xd_one_gallery.url = STATIC_TITLE;
		xd_one_gallery.sdcard_path = "#";
		list.add(xd_one_gallery);

		// 近三天
		ImageDirJson xd_one_3 = new ImageDirJson();
		xd_one_3.id = "" + idz++;
		xd_one_3.title = Utils.THREE;
		// The comparison is strictly less than, so "4" admits day gaps from 0 up to just below 4.
		// The week and month entries pass "8" and "31" in the same way.
		xd_one_3.num = "" + getImageLastedCount("4");
		xd_one_3.url = "listtype=all&value=4pic";
		xd_one_3.sdcard_path = Utils.IMAGE_PATH;
		list.add(xd_one_3);

		// 近一周
		ImageDirJson xd_one_week = new ImageDirJson();
		xd_one_week.id = "" + idz++;
		xd_one_week.title = Utils.WEEKDAY;
		xd_one_week.num = "" + getImageLastedCount("8");
		xd_one_week.url = "listtype=all&value=8pic";
		xd_one_week.sdcard_path = Utils.IMAGE_PATH;
		list.add(xd_one_week);

		// 一个月内
		ImageDirJson xd_one_month = new ImageDirJson();
		xd_one_month.id = "" + idz++;
		xd_one_month.title = Utils.MONTH;
		xd_one_month.num = "" + getImageLastedCount("31");
		xd_one_month.url = "listtype=all&value=31pic";
		xd_one_month.sdcard_path = Utils.IMAGE_PATH;
		list.add(xd_one_month);

		// 全部
		ImageDirJson xd_one_all = new ImageDirJson();
		xd_one_all.id = "" + idz++;
		xd_one_all.title = Utils.ALLIMAGES;
		// Counts every external image of at least 100 KB, with no date filter.
		xd_one_all.num = "" + getImageMediaCount();
		xd_one_all.url = "listtype=all&value=all";
		xd_one_all.sdcard_path = Utils.IMAGE_PATH;
		list.add(xd_one_all);

		return list;
	}
}
