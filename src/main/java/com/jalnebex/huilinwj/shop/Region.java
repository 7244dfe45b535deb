/*
 * Looks up administrative regions in JSON text shipped as a raw resource, which is loaded once
 * into a static string and then searched by plain string matching rather than parsed whole.
 * findById cuts out the single flat object that starts with the requested region_id.
 * findByParentId walks every object carrying a given parent_id and falls back to findById when it
 * finds none.
 */
package com.jalnebex.huilinwj.shop;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Region {

	public static final String REGION_ID = "region_id";
	public static final String PARENT_ID = "parent_id";
	public static final String REGION_NAME = "region_name";
	public static final String REGION_TYPE = "region_type";
	public static final String AGENCY_ID = "agency_id";

	public int regionId;
	public int parentId;
	public int regionType;
	public int agencyId;
	public String regionName;

	public Region(int rId, int pId, int rType, int agencyId, String rName) {
		this.regionId = rId;
		this.parentId = pId;
		this.regionType = rType;
		this.agencyId = agencyId;
		this.regionName = rName;
	}

	static String regionJson = null;

	public static Region findById(int id) {

		// TODO:应该使用SQLite保存区域信息，而不是load一个json
		String caches = loadRegionJson();

		// Matches only when region_id is the object's first key and its value is quoted; for
		// example, id 12 looks for {"region_id":"12". The object must hold no nested braces,
		// because it is cut at the first closing brace.
		int start = caches.indexOf("{\"" + REGION_ID + "\":\"" + id + "\"");
		int end = caches.indexOf("}", start);

		if (start >= 0 && end >= 0) {
			String item = caches.substring(start, end + 1);
			try {
				JSONObject object = new JSONObject(item);
				int r_id = object.getInt(REGION_ID);
				int r_parent_id = object.getInt(PARENT_ID);
				String r_name = object.getString(REGION_NAME);
				int r_type = object.getInt(REGION_TYPE);
				int r_agency_id = object.getInt(AGENCY_ID);

				Region region = new Region(r_id, r_parent_id, r_type,
						r_agency_id, r_name);

				return region;
			} catch (JSONException e) {
				e.printStackTrace();

				return null;
			}
		} else {
			// An unknown id gives a zero-filled region with a fixed placeholder name instead of
			// null, so callers can read regionName directly.
			return new Region(0, 0, 0, 0, "未命中");
		}
	}

	public static ArrayList<Region> findByParentId(int pid) {
		String caches = loadRegionJson();

		int l = 0;
		int r = caches.indexOf("\"" + PARENT_ID + "\":\"" + pid + "\"", l);

		ArrayList<Region> regions = new ArrayList<Region>();

		while (r > 0) {
			// Finds the opening brace of the object that contains the match by taking the last
			// brace between the previous object's end and the match.
			int s = l + caches.substring(l, r).lastIndexOf("{");
			int e = caches.indexOf("}", s);

			String item = caches.substring(s, e + 1);

			try {
				JSONObject object = new JSONObject(item);
				int r_id = object.getInt(REGION_ID);
				int r_parent_id = object.getInt(PARENT_ID);
				String r_name = object.getString(REGION_NAME);
				int r_type = object.getInt(REGION_TYPE);
				int r_agency_id = object.getInt(AGENCY_ID);

				regions.add(new Region(r_id, r_parent_id, r_type, r_agency_id,
						r_name));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Resuming the search after this object's closing brace means no object is read twice.
			l = e;
			r = caches.indexOf("\"" + PARENT_ID + "\":\"" + pid + "\"", l);
		}

		if (regions.size() == 0) {
			// 找不到以pid为parent_id的Region时，pid对应的Region本身作为list[0]返回。
			
			Region region = findById(pid);

			if (region != null) {
				regions.add(region);
			}
		}

		return regions;
	}

	public static String loadRegionJson() {
		if (regionJson == null) {
			regionJson = AppUtils.readRawResource(HuiLinApp.getInstance()
					.getApplicationContext(), R.raw.hl_region);
		}
		return regionJson;
	}

}
