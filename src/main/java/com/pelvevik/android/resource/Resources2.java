/*
 * Holds resource ids and styleable attribute tables as constants, grouped by resource kind in
 * nested classes. Each Styleable array gathers attribute ids from Attr and from android.R.attr,
 * and every companion index constant gives the position of one attribute in its array, so values
 * read with that array can be fetched by index. The int fields are compile-time constants, so Java
 * inlines them into calling code and a changed value only takes effect after callers are
 * recompiled. The arrays are built from the Attr fields when Styleable is initialised.
 */
package com.pelvevik.android.resource;

/**
 * Declared final with only static members, so it serves purely as a namespace.
 */
public final class Resources2 {
	
	/**
	 * Animation ids; no array in this class refers to them.
	 */
	public static final class Anim {
		public static final int grow_fade_in = 2130968578;
		public static final int grow_fade_in_from_bottom = 2130968579;
		public static final int pullrefresh_loading_anim = 2130968585;
		public static final int pullrefresh_loading_anim2 = 2130968586;
		public static final int shrink_fade_out = 2130968588;
		public static final int shrink_fade_out_from_bottom = 2130968589;
	}
	
	/**
	 * Attribute ids that the Styleable arrays reference by field name rather than by literal, so a
	 * value changed here carries into every array that lists it.
	 */
	public static final class Attr {
        /**
         * absListViewStyle and listViewStyle are the only Attr fields that no Styleable array
         * below lists.
         */
        public static final int absListViewStyle = 2130771968;
        public static final int borderColor = 2130772005;
        public static final int borderWidth = 2130772004;
        public static final int cacheColorHint = 2130771978;
        public static final int choiceMode = 2130771981;
        public static final int defaultColor = 2130772001;
        public static final int disableBorderColor = 2130772006;
        public static final int disableColor = 2130772003;
        /**
         * This is the library's own dividerHeight; ListView uses it, while AdapterLinearLayout
         * uses the framework's android.R.attr.dividerHeight instead.
         */
        public static final int dividerHeight = 2130772022;
        public static final int drawSelectorOnTop = 2130771973;
        public static final int fastScrollAlwaysVisible = 2130771982;
        public static final int fastScrollEnabled = 2130771979;
        public static final int focusColor = 2130772002;
        public static final int footerDividersEnabled = 2130772024;
        public static final int headerDividersEnabled = 2130772023;
        public static final int layout_aspectRatio = 2130772040;
        public static final int layout_heightPercent = 2130772032;
        public static final int layout_marginBottomPercent = 2130772037;
        public static final int layout_marginEndPercent = 2130772039;
        public static final int layout_marginLeftPercent = 2130772034;
        public static final int layout_marginPercent = 2130772033;
        public static final int layout_marginRightPercent = 2130772036;
        public static final int layout_marginStartPercent = 2130772038;
        public static final int layout_marginTopPercent = 2130772035;
        public static final int layout_textSizePercent = 2130772041;
        public static final int layout_widthPercent = 2130772031;
        public static final int listSelector = 2130771972;
        public static final int listViewStyle = 2130771971;
        public static final int overScrollFooter = 2130772026;
        public static final int overScrollHeader = 2130772025;
        public static final int plaColumnNumber = 2130772027;
        public static final int plaColumnPaddingLeft = 2130772029;
        public static final int plaColumnPaddingRight = 2130772030;
        public static final int plaLandscapeColumnNumber = 2130772028;
        public static final int popupAnimationStyle = 2130772046;
        public static final int popupBackground = 2130772045;
        public static final int radius = 2130772007;
        public static final int scrollingCache = 2130771975;
        public static final int showLastDivider = 2130771983;
        public static final int smoothScrollbar = 2130771980;
        public static final int stackFromBottom = 2130771974;
        public static final int textFilterEnabled = 2130771976;
        public static final int transcriptMode = 2130771977;
	}
	
	/**
	 * Each array is paired with int constants named Array_attr whose value is that attribute's
	 * position in the array; for example AbsListView_choiceMode is 9 because Attr.choiceMode is
	 * the tenth element of AbsListView.
	 */
	public static final class Styleable {
	    /**
	     * Eleven entries whose ids rise steadily from listSelector to fastScrollAlwaysVisible, so
	     * positions 0 to 10 follow the listed order.
	     */
	    public static final int[] AbsListView = new int[]{
            Attr.listSelector, Attr.drawSelectorOnTop, Attr.stackFromBottom, Attr.scrollingCache,
            Attr.textFilterEnabled, Attr.transcriptMode, Attr.cacheColorHint, Attr.fastScrollEnabled,
            Attr.smoothScrollbar, Attr.choiceMode, Attr.fastScrollAlwaysVisible};
        /**
         * The index constants are listed alphabetically, not by position, so when an entry is
         * added, removed or moved in the array, every affected index must be renumbered by hand to
         * keep matching.
         */
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        /**
         * Mixes two framework attributes with one library attribute; showLastDivider comes last,
         * at index 2.
         */
        public static final int[] AdapterLinearLayout = new int[]{
            android.R.attr.divider, android.R.attr.dividerHeight, Attr.showLastDivider};
        public static final int AdapterLinearLayout_android_divider = 0;
        public static final int AdapterLinearLayout_android_dividerHeight = 1;
        public static final int AdapterLinearLayout_showLastDivider = 2;
        /**
         * Fifteen entries: eight framework attributes first, then seven from Attr, so the
         * library's own attributes start at index 8 with defaultColor.
         */
        public static final int[] ColorButton = new int[]{
            android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text, android.R.attr.drawableTop,
            android.R.attr.drawableBottom, android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.drawablePadding,
            Attr.defaultColor, Attr.focusColor, Attr.disableColor, Attr.borderWidth,
            Attr.borderColor, Attr.disableBorderColor, Attr.radius };
        public static final int ColorButton_android_drawableBottom = 4;
        public static final int ColorButton_android_drawableLeft = 5;
        public static final int ColorButton_android_drawablePadding = 7;
        public static final int ColorButton_android_drawableRight = 6;
        public static final int ColorButton_android_drawableTop = 3;
        public static final int ColorButton_android_text = 2;
        public static final int ColorButton_android_textColor = 1;
        public static final int ColorButton_android_textSize = 0;
        /**
         * borderColor is the thirteenth element, after defaultColor, focusColor, disableColor and
         * borderWidth at 8 to 11, hence 12.
         */
        public static final int ColorButton_borderColor = 12;
        public static final int ColorButton_borderWidth = 11;
        public static final int ColorButton_defaultColor = 8;
        public static final int ColorButton_disableBorderColor = 13;
        public static final int ColorButton_disableColor = 10;
        public static final int ColorButton_focusColor = 9;
        public static final int ColorButton_radius = 14;
        /**
         * Five entries whose Attr ids rise in listed order, from dividerHeight at 0 to
         * overScrollFooter at 4.
         */
        public static final int[] ListView = new int[]{
            Attr.dividerHeight, Attr.headerDividersEnabled, Attr.footerDividersEnabled, Attr.overScrollHeader,
            Attr.overScrollFooter};
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_overScrollFooter = 4;
        public static final int ListView_overScrollHeader = 3;
        /**
         * The landscape column count sits between the column count and the two paddings, so it is
         * index 1 and the paddings are 2 and 3.
         */
        public static final int[] PLAdapterView = new int[]{
            Attr.plaColumnNumber, Attr.plaLandscapeColumnNumber, Attr.plaColumnPaddingLeft, Attr.plaColumnPaddingRight};
        public static final int PLAdapterView_plaColumnNumber = 0;
        public static final int PLAdapterView_plaColumnPaddingLeft = 2;
        public static final int PLAdapterView_plaColumnPaddingRight = 3;
        public static final int PLAdapterView_plaLandscapeColumnNumber = 1;
        /**
         * Eleven layout attributes, with the width and height percents at 0 and 1, the seven
         * margins at 2 to 8, then aspectRatio at 9 and textSizePercent at 10.
         */
        public static final int[] PercentLayout_Layout = new int[]{
            Attr.layout_widthPercent, Attr.layout_heightPercent, Attr.layout_marginPercent, Attr.layout_marginLeftPercent,
            Attr.layout_marginTopPercent, Attr.layout_marginRightPercent, Attr.layout_marginBottomPercent,
            Attr.layout_marginStartPercent, Attr.layout_marginEndPercent, Attr.layout_aspectRatio, Attr.layout_textSizePercent};
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_textSizePercent = 10;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        /**
         * Two entries: background at 0 and animation style at 1.
         */
        public static final int[] PopupWindow = new int[]{
            Attr.popupBackground, Attr.popupAnimationStyle};
        public static final int PopupWindow_popupAnimationStyle = 1;
        public static final int PopupWindow_popupBackground = 0;
    }
	
	/**
	 * Unlike the Attr ids, none of these ids is listed in a Styleable array in this class.
	 */
	public static final class Id {
	    public static final int alwaysScroll = 2131492899;
        public static final int disabled = 2131492900;
        public static final int multipleChoice = 2131492902;
        public static final int multipleChoiceModal = 2131492903;
        public static final int none = 2131492904;
        public static final int normal = 2131492901;
        public static final int pull_to_load_footer_content = 2131493048;
        public static final int pull_to_load_footer_hint_textview = 2131493050;
        public static final int pull_to_load_footer_progressbar = 2131493049;
        public static final int pull_to_refresh_header_arrow = 2131493056;
        public static final int pull_to_refresh_header_content = 2131493051;
        public static final int pull_to_refresh_header_hint_textview = 2131493053;
        public static final int pull_to_refresh_header_progressbar = 2131493057;
        public static final int pull_to_refresh_header_text = 2131493052;
        public static final int pull_to_refresh_header_time = 2131493055;
        public static final int pull_to_refresh_last_update_time_text = 2131493054;
        public static final int singleChoice = 2131492905;
        public static final int top_divider = 2131493047;
	}

	/**
	 * This nested class hides java.lang.Integer by simple name anywhere inside Resources2, so code
	 * placed in this file that needs the standard type must write java.lang.Integer in full.
	 */
	public static final class Integer {
	    public static final int PopupWindow_DropDownDown = 2131230740;
	    public static final int PopupWindow_DropDownUp = 2131230741;
	}
	
	/**
	 * Likewise hides java.lang.String inside Resources2; a String declared in this file's code
	 * means this class unless written as java.lang.String.
	 */
	public static final class String {
        public static final int pull_to_refresh_footer_hint_normal = 2131624426;
        public static final int pull_to_refresh_footer_hint_ready = 2131624427;
        public static final int pull_to_refresh_header_hint_loading = 2131624428;
        public static final int pull_to_refresh_header_hint_normal = 2131624429;
        public static final int pull_to_refresh_header_hint_ready = 2131624430;
        public static final int pull_to_refresh_header_last_time = 2131624431;
        public static final int pull_to_refresh_network_error = 2131624432;
        public static final int pull_to_refresh_no_more_data = 2131624433;
        public static final int pull_to_refresh_refreshing_label = 2131624435;
	}
	
	public static final class Drawable2 {
	    public static final int edittext_clear_text = 2130837561;
	    public static final int edittext_clear_text_normal = 2130837562;
	    public static final int edittext_clear_text_pressed = 2130837563;
		public static final int pullrefresh_arrow_down = 2130837786;
		public static final int pullrefresh_default_rotate = 2130837787;
		public static final int pullrefresh_loading = 2130837788;
		public static final int pullrefresh_loading_small = 2130837789;
	}
	
	public static final class Layout {
	    public static final int pullrefresh_footer = 2130903163;
	    public static final int pullrefresh_header = 2130903164;
	    public static final int pullrefresh_header2 = 2130903165;
	}
	
	public static final class Dimen {
		public static final int pullrefresh_content_height = 2131165295;
		public static final int pullrefresh_footer_height = 2131165296;
		public static final int pullrefresh_last_update_time_text_size = 2131165297;
		public static final int pullrefresh_last_update_time_top_margin = 2131165298;
		public static final int pullrefresh_loading_text_size = 2131165299;
	}
	
	public static final class Color2 {
		public static final int pullrefresh_last_update_time_color = 2131427401;
		public static final int pullrefresh_loading_text_color = 2131427402;
	}
}
