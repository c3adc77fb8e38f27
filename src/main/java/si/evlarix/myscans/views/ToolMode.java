/*
 * Lists the editor's tool modes, each carrying resource ids for a title, icon, badge, action icon
 * and extra icon, where -1 means the element is absent. The predicates let toolbar code choose
 * which elements to show. For example, CROPPER has an icon and an extra icon but no title, so both
 * isIconOnly and hasExtraIcon return true.
 */
package si.evlarix.myscans.views;

public enum ToolMode {
    PAGE_SELECTION(-1, si.evlarix.R.drawable.add_icon, -1, si.evlarix.R.drawable.icon_edit),
    PAGE_SELECTION_EDIT(-1, si.evlarix.R.drawable.add_icon, -1, si.evlarix.R.drawable.icon_accept),
    SINGLE_PAGE(-1, -1, -1, si.evlarix.R.drawable.zoom_out_icon),
    CROPPER(-1, si.evlarix.R.drawable.back_icon, -1, -1, si.evlarix.R.drawable.btn_white_nopadding),
    ANNOTATIONS(si.evlarix.R.string.Options, si.evlarix.R.drawable.btn_white, -1, si.evlarix.R.drawable.icon_cancel),
    STAMPS_AND_SIGNATURES(-1, -1, -1, si.evlarix.R.drawable.icon_accept),
    FILTERS(-1, si.evlarix.R.drawable.back_icon, -1, si.evlarix.R.drawable.scan_color_filter_icon);

    public int titleRes;
    public int iconRes;
    public int badgeRes;
    public int actionIconRes;
    public int extraIconRes;

    /**
     * Used by every constant except CROPPER, and gives extraIconRes the value -1.
     */
    ToolMode(int titleRes, int iconRes, int badgeRes, int actionIconRes) {
        this(titleRes, iconRes, badgeRes, actionIconRes, -1);
    }

    ToolMode(int titleRes, int iconRes, int badgeRes, int actionIconRes, int extraIconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.badgeRes = badgeRes;
        this.actionIconRes = actionIconRes;
        this.extraIconRes = extraIconRes;
    }
    public boolean hasExtraIcon() {
        return extraIconRes != -1;
    }

    public boolean hasIcon() {
        return iconRes != -1;
    }

    public boolean hasActionIcon() {
        return actionIconRes != -1;
    }

    /**
     * True for PAGE_SELECTION, which has an icon and no title; false for ANNOTATIONS, which has
     * both.
     */
    public boolean isIconOnly() {
        return titleRes == -1 && iconRes != -1;
    }

    /**
     * Every constant has badgeRes -1, so for them this equals hasActionIcon; CROPPER returns
     * false.
     */
    public boolean isActionOnly() {
        return badgeRes == -1 && actionIconRes != -1;
    }
}
