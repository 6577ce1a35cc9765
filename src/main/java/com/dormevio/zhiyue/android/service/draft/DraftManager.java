/*
 * Keeps the draft box in memory and in drafts.json in the app's files directory. The constructor
 * loads the file once. addDraft changes only memory until saveDraftList rewrites the whole file.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.content.Context;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 草稿箱，保存在应用的文件目录
 */
public class DraftManager {
	private final File file;
	private final List<Draft> drafts = new ArrayList<Draft>();

	public DraftManager(Context context) {
		file = new File(context.getFilesDir(), "drafts.json");
		// Any failure, such as a missing file or bad JSON, leaves the list empty.
		try {
			drafts.addAll(Arrays.asList(JsonParser.getValueEx(
					new String(Files.readAllBytes(file.toPath()), "UTF-8"), Draft[].class)));
		} catch (Exception e) {
			// 还没有草稿
		}
	}

	public synchronized void addDraft(Draft draft) {
		drafts.add(draft);
	}

	public synchronized void saveDraftList() throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// Written as an array, so the stored class names bring back each draft's type when it is
		// read.
		out.write(JsonWriter.writeValue(drafts.toArray(new Draft[0])).getBytes("UTF-8"));
		out.close();
	}
}
