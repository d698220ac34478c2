package app.decompress;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 通过文件头判断文件类型
 *
 */
/**
 * 文件类型判断公共类 根据字节码判断文件类型
 * 
 */
public class FileTypeDetector {
   
	/**
	 * 文件类型
	 */
	
	public static final Map<String, String> SIGNATURES = new HashMap<String, String>();
	static{
		// Keys are lowercase or uppercase hex of the leading bytes. When a key repeats, the later
		// put replaces the earlier one, so the key shared at lines 401, 402 and 432 maps to "wps".
		SIGNATURES.put("ffd8ffe000104a464946","jpg" );			//JPEG (jpg) 
		SIGNATURES.put("89504e470d0a1a0a0000","png" );			//PNG (png)
		SIGNATURES.put("47494638396126026f01","gif" );			//GIF (gif) 
		SIGNATURES.put("49492a00227105008037","tif" );			//TIFF (tif)
		SIGNATURES.put("424d228c010000000000","bmp" );		//16色位图(bmp)
		SIGNATURES.put("424d8240090000000000","bmp" );		//24位位图(bmp) 
		SIGNATURES.put("424d8e1b030000000000","bmp" );		//256色位图(bmp)
		SIGNATURES.put("41433130313500000000","dwg" );			//CAD (dwg)
		SIGNATURES.put("3c21444f435459504520","html" );		// HTML (html)
		SIGNATURES.put("3c21646f637479706520","htm" );		//HTM (htm) 
		SIGNATURES.put("48544d4c207b0d0a0942","css" );		//css
		SIGNATURES.put("696b2e71623d696b2e71","js" );			//js 
		SIGNATURES.put("7b5c727466315c616e73","rtf" );		//Rich Text Format (rtf) 
		SIGNATURES.put("38425053000100000000","psd" ); 		//Photoshop (psd)
		SIGNATURES.put("46726f6d3a203d3f6762","eml" );		//Email [thorough only] (eml)
		SIGNATURES.put("d0cf11e0a1b11ae10000","doc" );		//Word基于OLE2的复合文档(doc) MS Excel氟文件中的OLE2文档(xls) MS PowerPoint放映文件中的OLE2文档(ppt) MS Project计划文件的氟(mpp)VSD格式（用Viso 制作的流程图）
		SIGNATURES.put("d0cf11e0a1b11ae10000","vsd" ); 		//vsd
		SIGNATURES.put("5374616E64617264204A","mdb" ); 		//MS Access (mdb)
		SIGNATURES.put("252150532D41646F6265","ps" );			//PostScript (ps) 
		SIGNATURES.put("255044462d312e350d0a","pdf" ); 		//Adobe Acrobat (pdf)
		SIGNATURES.put("2e524d46000000120001","rmvb" ); 		//rmvb
		SIGNATURES.put("464c5601050000000900","flv" );		//flv
		SIGNATURES.put("00000020667479706d70","mp4" );		//mp4
		SIGNATURES.put("49443303000000002176","mp3" );		//mp3
		SIGNATURES.put("000001ba210001000180","mpg" );		// mpg
		SIGNATURES.put("3026b2758e66cf11a6d9","wmv" );		//wmv
		SIGNATURES.put("52494646e27807005741","wav" ); 		//wave (wav)
		SIGNATURES.put("52494646d07d60074156","avi" );		//avi
		SIGNATURES.put("4d546864000000060001","mid" ); 		//MIDI (mid)
		SIGNATURES.put("504b0304140000000800","zip" ); 		//ZIP Archive (zip)
		SIGNATURES.put("526172211a0700cf9073","rar" ); 		//RAR Archive (rar)
		SIGNATURES.put("235468697320636f6e66","ini" ); 		//INI (ini)
		SIGNATURES.put("504b03040a0000000000","jar" ); 		//Jar (jar)
		SIGNATURES.put("4d5a9000030000000400","exe" ); 		//Executable (exe)
		SIGNATURES.put("3c25402070616765206c","jsp" ); 		//jsp
		SIGNATURES.put("4d616e69666573742d56","mf" ); 		//MF (mf)
		SIGNATURES.put("3c3f786d6c2076657273","xml" ); 		//XML (xml)
		SIGNATURES.put("494e5345525420494e54","sql");  		//SQL (sql)
		SIGNATURES.put("7061636b616765207765","java"); 		//JAVA (java)
		SIGNATURES.put("406563686f206f66660d","bat"); 		//Batch (bat)
		SIGNATURES.put("1f8b0800000000000000","gz");  		//Gzip (gz)
		SIGNATURES.put("6c6f67346a2e726f6f74","properties");
		SIGNATURES.put("cafebabe0000002e0041","class");    //Java字节码(class)
		SIGNATURES.put("49545346030000006000","chm");		 //CHM (chm)
		SIGNATURES.put("04000000010000001300","mxp");		 //mxp
		SIGNATURES.put("504b0304140006000800","zip");		 //OpenXML(zip)
		SIGNATURES.put("d0cf11e0a1b11ae10000","wps"); 
		
		/** Torrent*/
	    SIGNATURES.put("6431303a637265617465", "torrent"); 
		
		/** Mac os video file*/
	    SIGNATURES.put("6D6F6F76", "mov"); 
		
	    /** Wordperfect */
	    SIGNATURES.put("FF575043", "wpd"); 
		
	    /** Outlook Express dbx*/
	    SIGNATURES.put("CFAD12FEC5FD746F", "dbx"); 
		
	    /** Outlook (pst)*/
	    SIGNATURES.put("2142444E", "pst"); 
	    
	    /** Quicken (qdf)*/
	    SIGNATURES.put("AC9EBD8F", "qdf"); 
		
	    /** Windows Password (pwl) */
	    SIGNATURES.put("E3828596", "pwl"); 
	    
	    /**RealPlayer (ram)*/
	    SIGNATURES.put("2E7261FD", "ram"); 
		
		// The "null" key maps to a null type.
		SIGNATURES.put("null", null); 
	}

	/**
	 * 将字节数组转换为十六进制字符串
	 * @param src 字节数组
	 */
	public static String toHex(byte[] src) {
		// Returns null for null or empty input. A single hex digit is zero-padded, so byte 0x0A
		// becomes "0a" and each byte is always two characters.
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * 根据文件头判断文件类型
	 * @param filePath 文件路径
	 */
	public static String detectFileType(String filePath) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(filePath);
			// Reads up to 10 bytes. A shorter or empty file leaves the remaining bytes as zero, so
			// fileCode is never null here.
			byte[] b = new byte[10];
			is.read(b, 0, b.length);
			String fileCode = toHex(b);
			Map<String,String> signatures = SIGNATURES;
			for (String key : signatures.keySet()) {
				// Only the first 5 hex characters (two and a half bytes) are compared, as a prefix
				// in either direction. Several keys, such as the bmp ones, share a prefix, and
				// HashMap iteration order decides which one is returned.
				if(key.toLowerCase().startsWith(fileCode.toLowerCase().substring(0,5)) 
						 || fileCode.toLowerCase().substring(0,5).startsWith(key.toLowerCase())) {
					return signatures.get(key);
				}
			}
			return null;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
