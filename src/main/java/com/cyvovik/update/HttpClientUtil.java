/*
 * Sends one HTTP POST or GET request and returns the response body as a single string, or null
 * when anything fails. Each method opens its own connection with a 5 second connect and 10 second
 * read timeout and reads the body as UTF-8 line by line. A finally block then closes the streams
 * and disconnects before the result or null is returned.
 */
package com.cyvovik.update;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClientUtil {
	public static String simpleHttpPost(String strUrl, String writeStr) {
		String result = null;
		
		HttpURLConnection httpUrlConnection = null;
		BufferedOutputStream dos = null;
		BufferedReader reader = null;

		try {
			URL url = null;
			try {
				url = new URL(strUrl);
			} catch (Exception e) {
				throw e;
			}
			
			byte[] entitydata = null;
			try {
				// The body is encoded as UTF-8 first so that Content-Length carries the byte
				// count, not the character count; for example, a two-character non-ASCII string
				// can be six bytes.
				entitydata = writeStr.getBytes("UTF-8");
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(5000);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setReadTimeout(10000);
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
				
				dos = new BufferedOutputStream(httpUrlConnection.getOutputStream());
				dos.write(entitydata);
				dos.flush();			
				
				reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));
	            StringBuffer buffer = new StringBuffer();	
	            String line;
	            // readLine drops line terminators, so a multi-line body comes back joined with no
	            // newlines.
	            while ((line = reader.readLine()) != null) 
	            {
	                buffer.append(line);
	            }	            
	
	            result = buffer.toString();
			} catch (Exception e) {
	
				throw e;
			} finally {
	
				try {
					if (dos != null) {
						dos.close();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
	
					e.printStackTrace();
				}
				
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
		} catch (Exception e) {
			// Every exception ends here, including a malformed URL, a timeout or an error status
			// that makes getInputStream throw, so the caller only sees null.
			e.printStackTrace();
			return null;
		}
		return result;

	}

	public static String simpleHttpGet(String strUrl){
		String result = null;
		
		HttpURLConnection httpUrlConnection = null;
		BufferedReader reader = null;
		try {
			URL url = null;
			try {
				url = new URL(strUrl);
			} catch (Exception e) {
				throw e;
			}
			
			try {
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(5000);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setReadTimeout(10000);
				httpUrlConnection.setRequestMethod("GET");
				
				reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));
	            StringBuffer buffer = new StringBuffer();	
	            String line;
	            while ((line = reader.readLine()) != null) 
	            {
	                buffer.append(line);
	            }	            
	
	            result = buffer.toString();
			} catch (Exception e) {
	
				throw e;
			} finally {
				
				// The reader is closed before disconnecting; a failure while closing is only
				// printed and does not replace the result.
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
		
						e.printStackTrace();
					}
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
