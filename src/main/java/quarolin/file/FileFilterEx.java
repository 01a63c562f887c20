package quarolin.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets directories and files ending in one of the extensions (".dat", ".png", ...) pass.
 */
public class FileFilterEx extends FileFilter {
	private String[] extensions;
	private String description;

	public FileFilterEx(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if(f.isDirectory()) return true;
		String name = f.getName().toLowerCase();
		for(String ext: extensions){
			if(name.endsWith(ext)) return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
