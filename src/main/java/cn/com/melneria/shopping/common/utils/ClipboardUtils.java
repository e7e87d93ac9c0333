/*
 * Reads, writes and clears the system clipboard's text, and checks whether it holds an http or
 * https link the app has not yet recorded. hasUrlParserUndo builds on clipboardContentIsUrl, which
 * builds on getClipboardContent, and each layer turns a missing context, service or text into an
 * empty string rather than null.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.ShoppingApplication;

public class ClipboardUtils {

	/**
	 * Returns the clipboard text, or "" when the context, the service or the clip text is null, or
	 * when any exception is thrown, so callers never receive null.
	 */
	private static String getClipboardContent(Context context) {
		try {
			if (context != null) {
				ClipboardManager cbm = (ClipboardManager) context
						.getSystemService(Activity.CLIPBOARD_SERVICE);
				if (cbm != null) {
					return cbm.getText()==null?"":cbm.getText().toString();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void clearClipboard(Context ctx) {
		if (ctx != null) {
			ClipboardManager cbm = (ClipboardManager) ctx
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			if (cbm != null) {
				cbm.setText("");
				LogUtils.e("cys", "粘贴板已清空");
			}
		}

	}

	/**
	 * Returns true only when the text was handed to the clipboard; a null context, null or empty
	 * content, or a missing service leaves the clipboard untouched and returns false.
	 */
	public static boolean copyToClipboard(Context context, String content) {
		boolean flag = false;
		if (context != null && !TextUtils.isEmpty(content)) {
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			if (cm != null) {
				flag = true;
				cm.setText(content);
			}
		}
		return flag;
	}

	/**
	 * 剪贴版内容包含http或https链接时返回该内容，否则返回空串
	 */
	public static String clipboardContentIsUrl(Context ctx) {
		String content = "";
		if (ctx != null) {
			content = getClipboardContent(ctx);// 获取剪贴版内容
			if (TextUtils.isEmpty(content)) {
				content = "";
			} else {
				// A plain substring test, so a link anywhere in the text counts, and the whole
				// text is returned, not just the link.
				if (content.contains("http://") || content.contains("https://")) {

				} else {
					content = "";
				}
			}
		}
		return content;
	}

	/**
	 * 剪贴版中是否有未处理的链接
	 */
	public static boolean hasUrlParserUndo(Context ctx) {
		// A link already held in ShoppingApplication.copyUrls counts as handled, so it gives false
		// just as an empty clipboard does.
		String content = clipboardContentIsUrl(ctx);
		return !TextUtils.isEmpty(content)
				&& !ShoppingApplication.copyUrls.contains(content);
	}
}
