/*
 * Saves one JSON object to a file and reads it back: storeJson writes the object's compact text
 * and replaces any earlier content, and readJson parses the file, so callers must handle a null
 * result.
 */
package tcpClient;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonHandling {		
	public static void storeJson(JSONObject obj, String filename) {
	     try (FileWriter file = new FileWriter(filename)) {
	    	 file.write(obj.toJSONString());
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	public static JSONObject readJson(String filename) {
		JSONParser parser = new JSONParser();
		JSONObject jsonObject = null;
		
		File tmpFile = new File(filename);
		
		// A missing file returns null quietly; a read or parse error also leaves null, but first
		// prints a stack trace.
		if(tmpFile.exists()) {
			 try (Reader reader = new FileReader(filename)) {
		            jsonObject = (JSONObject) parser.parse(reader);  
		        } catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
}
