package quarolin.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the text of a .dat drawing file.
 */
public class DATStream {

	/**
	 * Returns the file's text, or an empty string when it can't be read.
	 */
	public static String load(String path) {
		try{
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		}catch(IOException e){
			e.printStackTrace();
			return "";
		}
	}

	public static void export(String data, String path) throws IOException {
		Files.write(new File(path).toPath(), data.getBytes(StandardCharsets.UTF_8));
	}
}
