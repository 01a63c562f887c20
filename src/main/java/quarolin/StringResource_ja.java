/*
 * Supplies the Japanese UI text under the same keys as StringResource_en; getBundle picks it when
 * the default locale is Japanese.
 */
package quarolin;

import java.util.ListResourceBundle;

public class StringResource_ja extends ListResourceBundle{
	/**
	 * StringResource_en is not in this bundle's parent chain, so a key left out here would not
	 * fall back to the English text. Labels here use full-width colons and spaces as separators.
	 */
	static final Object[][] strings = {
		{"Title", "OPF 折り紙検索システム 1.0"},
		{"File", "ファイル"},
		{"New", "新規作成"},
		{"Open", "開く"},
		{"Save", "上書き保存"},
		{"SaveAs", "名前を付けて保存..."},
		{"Export", "エクスポート..."},
		{"Exit", "終了"},
		{"Edit", "編集"},
		{"View", "表示"},
		{"BackgroundOpaque", "背景を非透明にする"},
		{"Normal", "標準"},
		{"Whole", "全体の輪郭"},
		{"Colored", "表部分のみ"},
		{"White", "裏部分のみ"},
		{"ShowFacialParts", "顔パーツを表示"},
		{"ColorChooser", "紙の色を選択"},
		{"Show", "予測ウィンドウを表示"},
		{"Frame", "枠のみ"},
		{"Options", "オプション"},
		{"Help", "ヘルプ"},
		{"Version", "バージョン情報"},

		{"Diagram", "折り図"},

		{"DialogTitle_FileSave", "名前を付けて保存"},
		{"Warning_SameNameFileExist", "同名ファイルが存在します。上書きしてもいいですか?"},
		{"Error_FileSaveFailed", "ファイルの保存に失敗しました。"},

		{"Adopt", "採用"},
		{"Page", "ページ"},
		{"Panel", "パネル"},
		{"LargePanel", "大きいパネル"},
		{"NormalPanel", "標準のパネル"},

		{"SuggestDescription", "左ドラッグ: 平行移動,  右ドラッグ: 顔パーツのみ移動,  ホイール: 回転"},
		{"SelectDescription", "左クリック：輪郭線の頂点または顔パーツを選択／移動　　右クリック：顔パーツの削除"},
		{"AreaDescription", "左クリック：輪郭線を描く　　右クリック：輪郭線を閉じる"},
		{"ColorAreaDescription", "左クリック：色付き領域を描く　　右クリック：色付き領域を閉じる"},
		{"FacialPartsDescription", "左クリック：顔パーツを配置　　ホイール：パーツを拡大／縮小"},

		{"Pick", "選択"},
		{"Contour", "輪郭線"},
		{"Area", "色付き"},

		{"Retrieve", "折り紙作品の検索を開始"},
		{"Retrieving", "検索中です... しばらくお待ちください"},
		{"RetrieveButton", "検索..."},
		{"ContourOnly", "輪郭線のみ"},
		{"Two-sided", "両面"},

		{"InputErrorContour", "輪郭線を入力してください。"},
		{"InputErrorColor", "色付き領域を入力してください。"},

		{"Print", "印刷..."},

		{"TitleOfPiece", "タイトル : "},
		{"Discoverer", "発見者 : "},
		{"E-mail", "連絡先 : "},

		{"Finish", "完成"},

	};
	/**
	 * Returns the static table directly for ListResourceBundle to index by key.
	 */
	protected Object[][] getContents(){
		return strings;
	}
}
