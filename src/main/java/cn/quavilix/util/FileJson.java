/*
 * Renders one file's fields as a flat JSON object with keys nm, pt, sz and cd in that order;
 * CataJson embeds these objects through its list.
 */
package cn.quavilix.util;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class FileJson implements JSONAware{
	public String nm = "-1";//file name
	public String pt = "-1";//file path
	public String sz = "-1";//file size
	public String cd = "-1";//last modified time
    public FileJson(){}
    public String toJSONString(){
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"nm\""+ ":").append("\"" + JSONObject.escape(nm) + "\"");
        sb.append(",");sb.append("\"pt\"" + ":").append("\"" + JSONObject.escape(pt) + "\"");
        // Size stays a quoted string, so readers of the JSON get text rather than a number.
        sb.append(",");sb.append("\"sz\"" + ":").append("\"" + JSONObject.escape(sz) + "\"");
        sb.append(",");sb.append("\"cd\"" + ":").append("\"" + JSONObject.escape(cd) + "\"");
        sb.append("");
          sb.append("}");
        return sb.toString().trim();
    }
    public String toString(){
      return toJSONString();
    }
}
