/*
 * Defines the fixed set of page formats the user can pick, each with an icon, a selected-state
 * icon, a label resource and a width and height in millimetres. getRatio turns those two sizes
 * into a width-to-height ratio, and 0 marks a format that has no fixed size.
 */
package si.evlarix.myscans.options;

import si.evlarix.res.DrawableIds;
import si.evlarix.res.StringResources;

public enum PageFormat {
	/**
	 * CUSTOM and AUTO are declared as 0 by 0, so their own ratio is 0; for CUSTOM the popup
	 * computes a ratio from the typed fields instead.
	 */
	CUSTOM(DrawableIds.scan_ratio_icon_custom, DrawableIds.scan_ratio_icon_custom_selected,
			StringResources.PageFormat_Custom, 0, 0),
	AUTO(DrawableIds.scan_ratio_icon_auto,
			DrawableIds.scan_ratio_icon_auto_selected,
			StringResources.PageFormat_Auto, 0, 0),
	A4(DrawableIds.scan_ratio_icon_a4,
			DrawableIds.scan_ratio_icon_a4_selected,
			StringResources.PageFormat_A4, 211, 298),
	LETTER(DrawableIds.scan_ratio_icon_letter,
			DrawableIds.scan_ratio_icon_letter_selected,
			StringResources.PageFormat_Letter, 216, 280),
	LEGAL(DrawableIds.scan_ratio_icon_legal,
			DrawableIds.scan_ratio_icon_legal_selected,
			StringResources.PageFormat_Legal, 216, 356),
	LEDGER(DrawableIds.scan_ratio_icon_ledger,
			DrawableIds.scan_ratio_icon_ledger_selected,
			StringResources.PageFormat_Ledger, 432, 280),
	TABLOID(DrawableIds.scan_ratio_icon_tabloid,
			DrawableIds.scan_ratio_icon_tabloid_selected,
			StringResources.PageFormat_Tabloid, 280, 432),
	BUSINESS_CARD(DrawableIds.scan_ratio_icon_business_card,
			DrawableIds.scan_ratio_icon_business_card_selected,
			StringResources.PageFormat_BusinessCard, 85, 55),
	A5(DrawableIds.scan_ratio_icon_a5,
			DrawableIds.scan_ratio_icon_a5_selected,
			StringResources.PageFormat_A5, 149, 211);
	public int widthMm, heightMm, iconRes, selectedIconRes;
	public int labelRes;

	PageFormat(int icon, int selectedIcon, int label, int w, int h) {
		this.iconRes = icon;
		this.selectedIconRes = selectedIcon;
		this.widthMm = w;
		this.heightMm = h;
		this.labelRes = label;
	}

	/**
	 * For A4 this gives 211 / 298 ≈ 0.708, and for BUSINESS_CARD 85 / 55 ≈ 1.545. If either side
	 * is 0, the division is skipped and 0 is returned.
	 */
	public float getRatio() {
		if (widthMm != 0 && heightMm != 0) {
			return ((float) widthMm) / heightMm;
		}
		return 0;
	}
}
