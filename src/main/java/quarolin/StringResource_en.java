/*
 * Supplies the English UI text as a ListResourceBundle. getContents hands the static key-to-text
 * table to ResourceBundle, which answers getString lookups such as QuaroLin's Title. It defines
 * the same 51 keys as StringResource_ja. A key absent from every bundle makes getString throw
 * MissingResourceException.
 */
package quarolin;

import java.util.ListResourceBundle;

/**
 * English strings. QuaroLin also loads this bundle when no bundle matches the default locale.
 */
public class StringResource_en extends ListResourceBundle{
	/**
	 * Each row is a key followed by its text. Keys stay fixed across locales while only the text
	 * changes, and the trailing spaces in values such as TitleOfPiece and Discoverer are part of
	 * the value.
	 */
	static final Object[][] strings = {
		//main menu//
		{"Title", "Origami Piece Finder 1.0"},
		{"File", "File"},
		{"New", "New"},
		{"Open", "Open"},
		{"Save", "Save"},
		{"SaveAs", "Save As..."},
		{"Export", "Export..."},
		{"Exit", "Exit"},
		{"Edit", "Edit"},
		{"View", "View"},
		{"BackgroundOpaque", "Background opaque"},
		{"Normal", "Normal"},
		{"Whole", "Whole"},
		{"Colored", "Colored"},
		{"White", "White"},
		{"ShowFacialParts", "Show facial parts"},
		{"ColorChooser", "Choose paper color"},
		{"Show", "Show Suggestion Window..."},
		{"Frame", "Skelton"},
		{"Options", "Options"},
		{"Help", "Help"},
		{"Version", "Version..."},

		//titles//
		{"Diagram", "Diagram"},

		//messages and title of dialog//
		{"DialogTitle_FileSave", "Save As"},
		{"Warning_SameNameFileExist", "The file already exist. Do you want to replace the existing file?"},
		{"Error_FileSaveFailed", "File Saving Failed!"},

		//others//
		{"Adopt", "Adopt"},
		{"Page", "Page"},
		{"Panel", "Panel"},
		{"LargePanel", "Large Panel"},
		{"NormalPanel", "Normal Panel"},

		{"SuggestDescription", "Left dragging: Move all,  Right dragging: Move facial parts,  Wheel: Rotate"},
		{"SelectDescription", "Left click : Select/Move contour vertex or facial part   Right click : Delete facial part"},
		{"AreaDescription", "Left click : Draw contour   Right click : Close path"},
		{"ColorAreaDescription", "Left click : Fill contour   Right click : Close path"},
		{"FacialPartsDescription", "Left click : Place selected facial part　　Wheel : Scale facial part"},

		{"Pick", "Pick"},
		{"Contour", "Contour"},
		{"Area", "Area"},

		{"Retrieve", "Start origami piece retrieval"},
		{"Retrieving", "Retrieving... please wait"},
		{"RetrieveButton", "Retrieve..."},
		{"ContourOnly", "Contour only"},
		{"Two-sided", "Two-sided"},

		{"InputErrorContour", "Please input contour line."},
		{"InputErrorColor", "Please input color area."},

		{"Print", "Print..."},
		{"TitleOfPiece", "Title : "},
		{"Discoverer", "Found by "},
		{"E-mail", "E-mail : "},
		{"Finish", "Finish"},
	};
	/**
	 * ListResourceBundle calls this when it first loads the bundle to build its lookup. The shared
	 * static array is returned itself, not a copy.
	 */
	protected Object[][] getContents(){
		return strings;
	}
}
