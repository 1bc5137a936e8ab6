/*
 * Uploads local files in one HTTP POST. Each file is checked, read whole and Base64-encoded, and
 * then added to a JSON array of {localFilePath, base64Data} objects that is sent as the form field
 * "array". A file that is missing or yields no data never reaches the server; it gets a local
 * result bean with code 450 or 451 instead. The server's reply is parsed as a JSON array, with one
 * result bean per element, so the returned list holds the local failures first and the server
 * results after them.
 */
package com.cyvovik.uploadfilebybase64.client;

import com.cyvovik.update.HttpClientUtil;
import com.cyvovik.uploadfilebybase64.UploadResultBean;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端文件上传方法
 * 
 * 首先将本地文件进行base64编码后得到base64Data
 * 然后传输给服务端，服务端进行逻辑处理，检查文件格式后，并根据base64Data的值生成本地文件
 * 
 * */

public class ClientUplaod {
	
	/**
	 * 可一次上传多个文件
	 * 
	 * @param strUrl
	 *            对方服务器接收文件的地址
	 * @param lstFilePath
	 *            待上传的本地文件
	 * @return 上传结果
	 * @throws JSONException
	 *             服务端返回的数据无法解析
	 */
	public static List<UploadResultBean> upload(String strUrl,
			List<File> lstFilePath) throws JSONException {

		List<UploadResultBean> lstResult = new ArrayList<UploadResultBean>();
		
		JSONArray arrayInfo = new JSONArray();
		
		for (File f : lstFilePath) {
			UploadResultBean resultBean = new UploadResultBean();
			if(null==f||!f.exists()){//检查文件是否存在
				resultBean.setRet(450);
				resultBean.setMsg("文件不存在");
				// f is null here for a null list entry, so the path falls back to "" instead of
				// throwing.
				resultBean.setLocalFilePath(null==f?"":f.getAbsolutePath());
				lstResult.add(resultBean);
				continue;
			}
			
			// getFileBase64Data returns "" rather than null on any read failure, and the check
			// below turns that into code 451.
			String base64Data = getFileBase64Data(f);
			if(null==base64Data||base64Data.equals("")){
				resultBean.setRet(451);
				resultBean.setMsg("获取文件信息为空");
				resultBean.setLocalFilePath(f.getAbsolutePath());
				lstResult.add(resultBean);
				continue;
			}
			
			JSONObject obj = new JSONObject();
			obj.put("localFilePath", f.getAbsolutePath());
			obj.put("base64Data", base64Data);
			arrayInfo.put(obj);
		}
		
		// The POST is sent even when every file failed locally, and then the array is "[]". A
		// reply that is not a JSON array throws JSONException to the caller, and the local
		// failures collected so far are not returned.
		String strTemp = HttpClientUtil.simpleHttpPost(strUrl, "array="+arrayInfo.toString());
		
		JSONArray resultArray = new JSONArray(strTemp);
		for (int i = 0; i < resultArray.length(); i++) {
			JSONObject tempObj = resultArray.getJSONObject(i);
			UploadResultBean resultBean = new UploadResultBean();
			resultBean.setRemoteFileName(tempObj.has("remoteFileName")?tempObj.getString("remoteFileName"):"");
			resultBean.setLocalFilePath(tempObj.has("localFilePath")?tempObj.getString("localFilePath"):"");
			// Missing keys default to "" or ret 0, so an element without "ret" reads as code 0,
			// which is neither 200 nor any error code used here.
			resultBean.setRet(tempObj.has("ret")?tempObj.getInt("ret"):0);
			resultBean.setMsg(tempObj.has("msg")?tempObj.getString("msg"):"");
			lstResult.add(resultBean);
		}
		return lstResult;
	}
	
	/**
	 * Reads the file into one array sized by f.length() and returns its Base64 text as UTF-8; any
	 * exception is logged and yields "".
	 */
	public static String getFileBase64Data(File f){
		String base64Data = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			byte[] fileData = new byte[(int) f.length()];
			fis.read(fileData);
			base64Data = new String(Base64.encode(fileData),"UTF-8");
		} catch (Exception e) {
			System.out.println("getFileBase64Data Exception:"+e.getClass().getName());
			e.printStackTrace();
		} finally {
			if (null!=fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return base64Data;
	}
	
}
