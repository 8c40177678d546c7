/*
 * Integer resource identifiers kept as static final fields of the nested Ids class and read by
 * name from other code. The names run in ASCII order and the values rise strictly in that same
 * order, so no two fields share a value. Every field except adView is a constant expression, and
 * adView is assigned once, when the class is initialized.
 */
package com.valrezo.tools;

/**
 * Holds no state of its own and serves only as a namespace for Ids.
 */
public final class LibraryResources {
	/**
	 * Apart from adView, these are compile-time constants, so classes that read them copy the
	 * values in when compiled. Changing a value here means recompiling every user for it to take
	 * effect.
	 */
	public static final class Ids {
		/**
		 * A new identifier goes where both its name and its value keep the ascending order, and it
		 * must differ from every other value, or a switch over two equal constants would fail to
		 * compile with a duplicate case label.
		 */
		public static final int PrimaryHeadline = 2131165188;
		public static final int SecondaryBodyText = 2131165191;
		public static final int action0 = 2131165192;
		public static final int action_container = 2131165200;
		public static final int action_divider = 2131165202;
		public static final int action_image = 2131165203;
		public static final int action_text = 2131165210;
		public static final int actions = 2131165211;
		/**
		 * Declared without an initializer and assigned in the static block below. That makes it
		 * not a compile-time constant, so readers fetch it at runtime instead of inlining it. It
		 * also cannot serve as a switch case label.
		 */
		public static final int adView;
		/**
		 * From here on, as above adView, each field is a constant that can serve as a switch case
		 * label; adView's value falls between actions and this field, so the ordering holds for it
		 * too.
		 */
		public static final int ad_unit = 2131165215;
		public static final int adjust_height = 2131165217;
		public static final int adjust_width = 2131165218;
		public static final int admob_native = 2131165219;
		public static final int async = 2131165227;
		public static final int attribution = 2131165228;
		public static final int auto = 2131165229;
		public static final int blocking = 2131165232;
		public static final int call_to_action = 2131165245;
		public static final int cancel_action = 2131165247;
		public static final int center = 2131165250;
		public static final int choices = 2131165254;
		public static final int chronometer = 2131165255;
		public static final int dark = 2131165266;
		public static final int dialog_rating_button_feedback_cancel = 2131165270;
		public static final int dialog_rating_button_feedback_submit = 2131165271;
		public static final int dialog_rating_button_negative = 2131165272;
		public static final int dialog_rating_button_never = 2131165273;
		public static final int dialog_rating_button_rate_now = 2131165274;
		public static final int dialog_rating_buttons = 2131165275;
		public static final int dialog_rating_feedback = 2131165276;
		public static final int dialog_rating_feedback_buttons = 2131165277;
		public static final int dialog_rating_feedback_title = 2131165278;
		public static final int dialog_rating_icon = 2131165279;
		public static final int dialog_rating_rating_bar = 2131165280;
		public static final int dialog_rating_title = 2131165281;
		public static final int end_padder = 2131165293;
		public static final int facebook_ad_icon = 2131165298;
		public static final int fad = 2131165299;
		public static final int fastscroll_bubble = 2131165300;
		public static final int forever = 2131165308;
		public static final int header_title = 2131165316;
		public static final int icon = 2131165320;
		public static final int icon_group = 2131165321;
		public static final int icon_only = 2131165322;
		public static final int info = 2131165325;
		public static final int italic = 2131165326;
		public static final int item_touch_helper_previous_elevation = 2131165327;
		public static final int items = 2131165328;
		public static final int light = 2131165335;
		public static final int line1 = 2131165336;
		public static final int line3 = 2131165339;
		public static final int mediaView = 2131165349;
		public static final int media_actions = 2131165350;
		public static final int n_ad = 2131165357;
		public static final int nativeAdFrame = 2131165359;
		public static final int native_ad_body = 2131165360;
		public static final int native_ad_call_to_action = 2131165361;
		public static final int native_ad_icon = 2131165362;
		public static final int native_ad_title = 2131165363;
		public static final int negative = 2131165364;
		public static final int none = 2131165370;
		public static final int normal = 2131165371;
		public static final int notification_background = 2131165372;
		public static final int notification_main_column = 2131165373;
		public static final int notification_main_column_container = 2131165374;
		public static final int p_main_view = 2131165378;
		public static final int positive = 2131165399;
		public static final int radio = 2131165404;
		public static final int right_icon = 2131165410;
		public static final int right_side = 2131165411;
		public static final int standard = 2131165463;
		public static final int status_bar_latest_event_content = 2131165465;
		public static final int text = 2131165476;
		public static final int text2 = 2131165477;
		public static final int time = 2131165480;
		public static final int title = 2131165484;
		public static final int wide = 2131165506;
		/**
		 * Reading any constant field does not initialize Ids, because its value is inlined; only a
		 * read of adView, or some other first use of the class, runs the static block below, so
		 * the block runs before adView's value is first read.
		 */
		public static final int wrap_content = 2131165508;

		static {
			// Runs once when Ids is initialized, and must be the field's only assignment because
			// it is final.
			adView = 2131165213;
		}
	}
}
