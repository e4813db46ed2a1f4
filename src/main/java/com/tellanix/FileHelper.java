/*
 * Maps record type codes to folders and preference keys: 1 is error, 2 is anr, and 0 is the plain
 * record folder. Records are appended to files. The uploadable names are read from preferences and
 * filtered down to the files that still exist on disk. After an upload,
 * removeRecordFilesAndClearSp first rewrites the preference list without the uploaded names and
 * then deletes those files.
 */
package com.tellanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellanix.util.SPUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Record files live under filesDir/__tellanix in the record, error and anr subfolders. Which file
 * names may be uploaded is stored in preferences as comma-joined lists.
 */
class FileHelper {
	static final String GAGENT_DIR = "__tellanix";
	static final String RECORD_DIR = "record";
	static final String ERROR_DIR = "error";
	static final String ANR_DIR = "anr";
	static final String CAN_REPORT_FILES = "CAN_REPORT_FILES";
	static final String CAN_REPORT_ERROR_FILES = "CAN_REPORT_ERROR_FILES";
	static final String CAN_REPORT_ANR_FILES = "CAN_REPORT_ANR_FILES";

	/**
	 * Each directory getter creates its folder and any missing parents when absent, so callers get
	 * the path even on first use.
	 */
	private static File getGAgentDir(Context context) {
		File gAgent = new File(context.getFilesDir(), GAGENT_DIR);
		if (!gAgent.exists()) {
			gAgent.mkdirs();
		}
		return gAgent;
	}

	static File getErrorRecordDir(Context context) {
		File errorRecordDir = new File(getGAgentDir(context), ERROR_DIR);
		if (!errorRecordDir.exists()) {
			errorRecordDir.mkdirs();
		}
		return errorRecordDir;
	}

	static File getAnrRecordDir(Context context) {
		File errorRecordDir = new File(getGAgentDir(context), ANR_DIR);
		if (!errorRecordDir.exists()) {
			errorRecordDir.mkdirs();
		}
		return errorRecordDir;
	}

	static File getRecordDir(Context context) {
		File recordDir = new File(getGAgentDir(context), RECORD_DIR);
		if (!recordDir.exists()) {
			recordDir.mkdirs();
		}
		return recordDir;
	}

	static void saveRecord(String record, File file) {
		BufferedWriter writer = null;
		try {
			// Append mode adds each record as a leading comma, the record and a newline, so two
			// calls leave ",r1\n,r2\n"; an IOException is printed and not passed to the caller.
			writer = new BufferedWriter(new FileWriter(file, true));
			writer.write(',');
			writer.write(record);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 删除目录中的指定文件
	 * 
	 * @param canUploadFiles
	 *            要删除的文件名列表
	 */
	static void removeRealFile(File path, List<String> canUploadFiles) {
		// Names with no matching file are skipped, and the result of delete is not checked.
		for (String fileName : canUploadFiles) {
			File file = new File(path, fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private static List<String> getExistsFileName(int RecordType, List<String> canUploadFiles, Context context) {
		List<String> existFiles = new ArrayList<String>();
		for (String fileName : canUploadFiles) {
			// The record folder is the starting value, so an unknown type code looks in the same
			// place as type 0.
			File file = new File(getRecordDir(context), fileName);
			switch (RecordType) {
			case 1:
				file = new File(getErrorRecordDir(context), fileName);
				break;
			case 2:
				file = new File(getAnrRecordDir(context), fileName);
				break;
			case 0:
				file = new File(getRecordDir(context), fileName);
				break;
			default:
				break;
			}
			if (file.exists()) {
				existFiles.add(fileName);
			}
		}
		return existFiles;
	}

	/**
	 * 获取可上传且仍存在的文件
	 * 
	 * @return File Name List
	 */
	static List<String> getCanUploadExistsFile(Context context, int RecordType) {
		List<String> canUploadFiles = getCanUploadFileFromSp(context, RecordType);
		return getExistsFileName(RecordType, canUploadFiles, context);
	}

	/**
	 * 从sp中获取可上传的file列表
	 * 
	 * @return File Name List
	 */
	static List<String> getCanUploadFileFromSp(Context context, int RecordType) {
		SharedPreferences sp = SPUtils.getGAgentSP(context);
		// The error list is the starting value, so a type code other than 0, 1 or 2 reads
		// CAN_REPORT_ERROR_FILES.
		String canReportFilesString = sp.getString(CAN_REPORT_ERROR_FILES, "");
		switch (RecordType) {
		case 1:
			canReportFilesString = sp.getString(CAN_REPORT_ERROR_FILES, "");
			break;
		case 2:
			canReportFilesString = sp.getString(CAN_REPORT_ANR_FILES, "");
			break;
		case 0:
			canReportFilesString = sp.getString(CAN_REPORT_FILES, "");
			break;
		default:
			break;
		}
		List<String> canReportFiles = new ArrayList<String>();
		// An empty preference gives an empty list, and empty pieces are skipped, so "a,,b" becomes
		// [a, b].
		if (!TextUtils.isEmpty(canReportFilesString)) {
			String[] canReportFileArray = canReportFilesString.split(",");
			for (String fileName : canReportFileArray) {
				if (!TextUtils.isEmpty(fileName)) {
					canReportFiles.add(fileName);
				}
			}
		}
		return canReportFiles;
	}

	static void removeRecordFilesAndClearSp(Context context, int RecordType, List<String> needReportFiles) {
		removeFromSp(context, RecordType, needReportFiles);
		File file = null;
		switch (RecordType) {
		case 1:
			file = FileHelper.getErrorRecordDir(context);
			break;
		case 2:
			file = FileHelper.getAnrRecordDir(context);
			break;
		case 0:
			file = FileHelper.getRecordDir(context);
			break;
		default:
			break;
		}
		FileHelper.removeRealFile(file, needReportFiles);
	}

	/**
	 * 从sp中删除已经上传完成的file
	 * 
	 * @param uploadFileList
	 *            已上传的文件名列表
	 */
	private static void removeFromSp(Context context, int RecordType, List<String> uploadFileList) {
		// Starting from the names whose files still exist also drops stale names; removeAll
		// removes every copy of each uploaded name.
		List<String> fileNamsInSp = getCanUploadExistsFile(context, RecordType);
		fileNamsInSp.removeAll(uploadFileList);
		SharedPreferences sp = SPUtils.getGAgentSP(context);
		SharedPreferences.Editor edit = sp.edit();
		StringBuilder sb = new StringBuilder("");
		// The glue is empty before the first name and a comma after it, so [a, b] is stored as
		// "a,b".
		String glue = "";
		for (String fileName : fileNamsInSp) {
			sb.append(glue);
			glue = ",";
			sb.append(fileName);
		}
		switch (RecordType) {
		case 1:
			edit.putString(CAN_REPORT_ERROR_FILES, sb.toString());
			break;
		case 2:
			edit.putString(CAN_REPORT_ANR_FILES, sb.toString());
			break;
		case 0:
			edit.putString(CAN_REPORT_FILES, sb.toString());
			break;
		default:
			break;
		}
		// commit writes the preferences synchronously before the files are deleted.
		edit.commit();
	}
}
