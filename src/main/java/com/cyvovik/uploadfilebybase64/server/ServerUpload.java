/*
 * Server side of the Base64 upload. handleClientUpload parses the posted JSON array, and for each
 * element it checks the extension of localFilePath against a whitelist, rejects empty data and
 * restores '+' characters. It then calls base64DataToFile, which decodes the data and writes it
 * under a newly generated name in the temporary directory. Each element yields one result object
 * with ret 400, 402, 401 or 200, the client path and, on success, the stored name. The results go
 * back as a JSON array string, and an exception ends the loop but still returns the results built
 * so far.
 */
package com.cyvovik.uploadfilebybase64.server;

import com.cyvovik.uploadfilebybase64.RandomUtils;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 服务端文件上传处理类
 * 
 */
public class ServerUpload {

	/**
	 * 接收客户端的数据，根据base64Data数据恢复为文件
	 * 
	 * @param strTempFileDir
	 *            临时文件目录
	 * @param uploadResult
	 *            客户端数据
	 * @return 处理结果的JSON数组字符串
	 */
	public static String handleClientUpload(String strTempFileDir,
			String uploadResult) {

		JSONArray resultArray = new JSONArray();
		
		try {
			JSONArray infoArray = new JSONArray(uploadResult);

			for (int i = 0; i < infoArray.length(); i++) {
				JSONObject objInfo = infoArray.getJSONObject(i);
				JSONObject objResult = new JSONObject();

				// Missing keys become "", so a missing path fails the whitelist (400) and missing
				// data gives 402.
				String strLocalFilePath = objInfo.has("localFilePath") ? objInfo
						.getString("localFilePath") : "";
				String base64Data = objInfo.has("base64Data") ? objInfo
						.getString("base64Data") : "";

				if (!isPathLegal(strLocalFilePath)) {// 本地文件路径非法
					objResult.put("ret", 400);
					objResult.put("msg", "禁止上传的文件格式");
					objResult.put("localFilePath", strLocalFilePath);
					resultArray.put(objResult);
					continue;
				}

				if (null == base64Data || base64Data.equals("")) {
					objResult.put("ret", 402);
					objResult.put("msg", "上传文件数据不能为空");
					objResult.put("localFilePath", strLocalFilePath);
					resultArray.put(objResult);
					continue;
				}
				// The suffix is everything after the last dot, e.g. "C:\pics\a.b.JPG" gives "JPG"
				// with its case kept; isPathLegal has already ensured that a dot exists.
				String strLocalSuffix = strLocalFilePath.substring(strLocalFilePath.lastIndexOf('.')+1);
				
				//将数据中的空格还原为加号
				base64Data = base64Data.replaceAll(" ", "+");  
				
				// Form-encoded transport decodes '+' as a space, which is why spaces are mapped
				// back before decoding. An empty returned name means that decoding or writing
				// failed, and it maps to 401 below.
				String strTempFileName = base64DataToFile(strTempFileDir,
						base64Data, strLocalSuffix);

				if (null == strTempFileName || strTempFileName.equals("")) {
					objResult.put("ret", 401);
					objResult.put("msg", "上传文件保存失败");
					objResult.put("localFilePath", strLocalFilePath);
				} else {
					objResult.put("ret", 200);
					objResult.put("msg", "上传成功");
					objResult.put("localFilePath", strLocalFilePath);
					objResult.put("remoteFileName", strTempFileName);
				}

				resultArray.put(objResult);
			}
		} catch (Exception e) {
			// A body that is not a JSON array fails at parse time, so the reply is then "[]".
			System.out.println("handleClientUpload Exception:"+e.getClass().getName());
			e.printStackTrace();
		}

		return resultArray.toString();
	}

	/**
	 * 将BASE64编码后的数据恢复为文件
	 * 
	 * @param strTempFileDir
	 *            临时文件目录
	 * @param base64Data
	 *            BASE64编码数据
	 * @param strLocalSuffix
	 *            文件后缀
	 * @return 保存生成的文件名，失败时为空字符串
	 */
	public static String base64DataToFile(String strTempFileDir,
			String base64Data,String strLocalSuffix) {
		// "" is the failure marker; the caller treats null or "" as a failed save.
		String strFileName = "";
		FileOutputStream fos = null;
		try {
			// When the parent is missing, mkdirs builds the whole chain; otherwise only the last
			// level is created if absent. The results of the mkdir calls are not checked, so a
			// directory that could not be made shows up as an exception when the stream is opened
			// below.
			File destDir = new File(strTempFileDir).getAbsoluteFile();
			if (!destDir.getParentFile().exists()) {// 父目录不存在则新建
				destDir.mkdirs();
			} else {
				if (!destDir.exists()) {// 上传目录不存在则新建
					destDir.mkdir();
				}
			}
			// The name is "tmp_", then the 14-digit "yyyyMMddHHmmss" time, then six characters
			// from RandomUtils, a dot and the suffix. The timestamp changes only once per second,
			// so the random part is what keeps two uploads in the same second apart.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

			// 设置上传文件名
			String fileName = "tmp_" + dateFormat.format(new Date())
					+ RandomUtils.getRandomLetters(6) + "." + strLocalSuffix;

			byte[] decodedData = Base64.decode(base64Data.getBytes("UTF-8"));
			// The path is built from strTempFileDir joined with "/", not from destDir, so a
			// relative directory resolves against the process working directory.
			fos = new FileOutputStream(strTempFileDir + "/"
					+ fileName);
			fos.write(decodedData);
			// This is set only after the write has succeeded, so any earlier exception leaves "".
			strFileName = fileName;
			System.out.println("base64DataToFile filename:"+fileName);
		} catch (Exception e) {
			System.out.println("base64DataToFile Exception:"+e.getClass().getName());
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return strFileName;
	}

	/**
	 * 只允许图片、压缩包、文档格式的文件
	 */
	private static boolean isPathLegal(String strFileName) {
		// A name passes when it is non-empty, contains a dot and, once lowercased and trimmed,
		// ends with one of the listed extensions. For example, " Report.DOCX " passes, while
		// "a.exe" and "jpg" (no dot) fail.
		if (null != strFileName && !strFileName.equals("")
				&& strFileName.indexOf('.') >= 0
				&& (strFileName.toLowerCase().trim().endsWith(".jpg")// 图片
				|| strFileName.toLowerCase().trim().endsWith(".jpeg")
				|| strFileName.toLowerCase().trim().endsWith(".gif")
				|| strFileName.toLowerCase().trim().endsWith(".png")
				
				|| strFileName.toLowerCase().trim().endsWith(".zip")// 压缩
				|| strFileName.toLowerCase().trim().endsWith(".rar")
				|| strFileName.toLowerCase().trim().endsWith(".7z")
				
				|| strFileName.toLowerCase().trim().endsWith(".doc")// 文档
				|| strFileName.toLowerCase().trim().endsWith(".docx")
				|| strFileName.toLowerCase().trim().endsWith(".ppt")
				|| strFileName.toLowerCase().trim().endsWith(".pptx")
				|| strFileName.toLowerCase().trim().endsWith(".xls")
				|| strFileName.toLowerCase().trim().endsWith(".xlsx"))) {
			return true;
		}
		return false;
	}
	
}
