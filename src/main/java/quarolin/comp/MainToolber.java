/*
 * Builds the toolbar: three mode buttons (pick, contour, area) followed by one button per readable
 * SVG in ./images/, each rasterized to a 32x32 icon, all in one ButtonGroup. Pressing a button
 * tells the parent's MainScreen about the new mode: mode buttons clear its held part, and part
 * buttons hand it a new FacialPart built from the parsed SVG with the button index as its id. The
 * status bar text then follows the selected button. MainScreen calls enableOne and enableAll to
 * lock and unlock the other buttons during an edit.
 */
package quarolin.comp;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import quarolin.QuaroLin;
import quarolin.SVGRasterizer;
import quarolin.geom.FacialPart;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

/**
 * Toolbar buttons: index 0 is pick, index 1 is contour, index 2 is the coloured area, and each SVG
 * in ./images/ follows from index 3. facialPartsImageList[i] belongs to buttons[i + 3].
 */
public class MainToolber extends JToolBar implements ActionListener {
	MainFrame parent;

	/**
	 * Icon paths are relative to the working directory.
	 */
	private ImageIcon iconSelect = new ImageIcon("./icons/select.png");
	private ImageIcon iconContour = new ImageIcon("./icons/contour.png");
	private ImageIcon iconArea = new ImageIcon("./icons/area.png");

	private String path = "./images/";
	private String extension = ".svg";

	public SVGDocument[] facialPartsImageList;

	public JToggleButton buttons[]; // ツールバーのボタン
	/**
	 * Part buttons start at this index, so facialPartsImageList[i] belongs to buttons[i +
	 * numOfOps].
	 */
	private int numOfOps = 3; // 操作用ボタン(選択、輪郭、色付き)の数。顔部品のボタンかどうか調べるのに用いる

	public MainToolber(MainFrame mf) {
		super();

		parent = mf;

		File d = new File(path);
		// ./images/ must exist, because listFiles returns null otherwise. Button indices, which
		// are saved as part ids, follow the file names in sorted order.
		File f[] = d.listFiles();
		Arrays.sort(f);

		// Sized for every file in the folder and trimmed once the readable SVGs are counted.
		facialPartsImageList = new SVGDocument[f.length];
		buttons = new JToggleButton[f.length + numOfOps];

		ButtonGroup bg = new ButtonGroup();

		JToggleButton pickButton = createButton(QuaroLin.res.getString("Pick"), iconSelect);
		JToggleButton contourButton = createButton(QuaroLin.res.getString("Contour"), iconContour);
		JToggleButton areaButton = createButton(QuaroLin.res.getString("Area"), iconArea);

		bg.add(pickButton);
		bg.add(contourButton);
		bg.add(areaButton);

		buttons[0] = pickButton;
		buttons[1] = contourButton;
		buttons[2] = areaButton;

		add(pickButton);
		addSeparator();
		add(contourButton);
		addSeparator();
		add(areaButton);
		addSeparator();
		// setSelected fires no ActionEvent, so the status text is not set here.
		contourButton.setSelected(true);

		// SVG用パーサーを生成
		String parser = XMLResourceDescriptor.getXMLParserClassName();
		int index = 0;
		// i walks all files while index counts only the SVGs that parsed, so skipped files leave
		// no gaps in the buttons.
		for(int i = 0, n = f.length; i < n; i++){
			String filePath = f[i].getAbsolutePath();
			String fileName = f[i].getName();

			// SVGのみを検出図形として取り込む
			if(fileName.endsWith(extension)){
				SAXSVGDocumentFactory svgf = new SAXSVGDocumentFactory(parser);
				Document doc = null;

				try(FileInputStream in = new FileInputStream(new File(filePath))){
					doc = svgf.createDocument(null, in);
					facialPartsImageList[index] = (SVGDocument)doc;
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				// A file that can't be read gets no button.
				if(doc == null) continue;

				// 末尾の拡張子を削除
				fileName = fileName.substring(0, fileName.length() - extension.length());

				JToggleButton button = createButton(fileName, (SVGDocument)doc);
				buttons[index + numOfOps] = button;
				add(button);
				bg.add(button);
				index++;
			}
		}

		// SVG以外のファイルの分の空き要素を詰める
		buttons = Arrays.copyOf(buttons, index + numOfOps);
		facialPartsImageList = Arrays.copyOf(facialPartsImageList, index);
	}

	private JToggleButton createButton(String label, ImageIcon icon){
		JToggleButton button = new JToggleButton(label);

		button.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		button.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

		button.addActionListener(this);

		button.setIcon(icon);
		return button;
	}

	private JToggleButton createButton(String label, SVGDocument doc){
		JToggleButton button = new JToggleButton(label);

		button.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		button.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

		button.addActionListener(this);

		SVGRasterizer rasterizer = new SVGRasterizer(doc);

		// An alpha of 1 out of 255 gives an almost fully transparent background behind the icon.
		rasterizer.setBackgroundColor(new Color(0, 0, 0, 1));

		float w = 32, h = 32;
		rasterizer.setImageSize(w, h);
		// If rasterizing fails, the button keeps its text label with no icon.
		try{
			button.setIcon(new ImageIcon(rasterizer.createBufferedImage()));
		}catch(TranscoderException e1){
			e1.printStackTrace();
		}
		return button;
	}

	/**
	 * ツールバーのすべてのボタンを選択可能にする
	 */
	public void enableAll(){
		for(int i = 0, n = buttons.length; i < n; i++){
			buttons[i].setEnabled(true);
		}
	}

	/**
	 * 選択しているもの以外を選択不可にする
	 */
	public void enableOne(){
		// The selected button is left as it was, so only it stays usable while MainScreen carries
		// an edit.
		for(int i = 0, n = buttons.length; i < n; i++){
			if(!buttons[i].isSelected()) buttons[i].setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Finds the first selected button; if none is selected, index stays 0 and it is treated as
		// pick mode.
		int index = 0;
		for(int i = 0, n = buttons.length; i < n; i++){
			if(buttons[i].isSelected()){
				index = i;
				break;
			}
		}

		if(index < numOfOps){
			parent.mainscreen.setSelectedFacialPart(null);
			parent.mainscreen.repaint();
		}else{
			// Each press makes a new FacialPart, and its id is the button index, which getData
			// saves and setData passes back to buttons[id].
			parent.mainscreen.setSelectedFacialPart(new FacialPart(facialPartsImageList[index - numOfOps], index));
		}
		updateStatusText();
	}

	public void updateStatusText(){
		int index = 0;
		for(int i = 0, n = buttons.length; i < n; i++){
			if(buttons[i].isSelected()){
				index = i;
				break;
			}
		}

		// Each mode index has its own resource key; every part button shares one description.
		if(index == 0){
			parent.statusbar.setMessage(0, QuaroLin.res.getString("SelectDescription"));
		}else if(index == 1){
			parent.statusbar.setMessage(0, QuaroLin.res.getString("AreaDescription"));
		}else if(index == 2){
			parent.statusbar.setMessage(0, QuaroLin.res.getString("ColorAreaDescription"));
		}else{
			parent.statusbar.setMessage(0, QuaroLin.res.getString("FacialPartsDescription"));
		}
	}
}
