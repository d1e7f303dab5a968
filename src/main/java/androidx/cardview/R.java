package androidx.cardview;

public final class R {
	
	//属性
	public static final class styleable {
		
		public static final int CardView_android_minWidth = 0;
		public static final int CardView_android_minHeight = 1;
		public static final int CardView_cardBackgroundColor = 2;
		public static final int CardView_cardCornerRadius = 3;
		public static final int CardView_cardElevation = 4;
		public static final int CardView_cardMaxElevation = 5;
		public static final int CardView_cardPreventCornerOverlap = 6;
		public static final int CardView_cardUseCompatPadding = 7;
		public static final int CardView_contentPadding = 8;
		public static final int CardView_contentPaddingBottom = 9;
		public static final int CardView_contentPaddingLeft = 10;
		public static final int CardView_contentPaddingRight = 11;
		public static final int CardView_contentPaddingTop = 12;
		public static final int[] CardView = new int[]{
				android.R.attr.minWidth,//0x0101013f
				android.R.attr.minHeight,//0x01010140
				R.attr.cardBackgroundColor,//0x7f03007c
				R.attr.cardCornerRadius,//0x7f03007d
				R.attr.cardElevation,//0x7f03007e
				R.attr.cardMaxElevation,//0x7f030080
				R.attr.cardPreventCornerOverlap,//0x7f030081
				R.attr.cardUseCompatPadding,//0x7f030082
				R.attr.contentPadding,//0x7f0300d0
				R.attr.contentPaddingBottom,//0x7f0300d1
				R.attr.contentPaddingLeft,//0x7f0300d2
				R.attr.contentPaddingRight,//0x7f0300d3
				R.attr.contentPaddingTop,//0x7f0300d4
		};
		
		private styleable() {}
	}
	
	//属性id
	public static final class attr {
		public static final int cardBackgroundColor = 0x7f03007c;
		public static final int cardCornerRadius = 0x7f03007d;
		public static final int cardElevation = 0x7f03007e;
		public static final int cardMaxElevation = 0x7f030080;
		public static final int cardPreventCornerOverlap = 0x7f030081;
		public static final int cardUseCompatPadding = 0x7f030082;
		public static final int cardViewStyle = 0x7f030083;
		public static final int contentPadding = 0x7f0300d0;
		public static final int contentPaddingBottom = 0x7f0300d1;
		public static final int contentPaddingLeft = 0x7f0300d2;
		public static final int contentPaddingRight = 0x7f0300d3;
		public static final int contentPaddingTop = 0x7f0300d4;
		
		private attr() {}
	}
	
	//颜色id
	public static final class color {
		public static final int cardview_dark_background = 0x7f05003d;
		public static final int cardview_light_background = 0x7f05003e;
		public static final int cardview_shadow_end_color = 0x7f05003f;
		public static final int cardview_shadow_start_color = 0x7f050040;
		
		private color() {}
	}
	
	//尺寸
	public static final class dimen {
		public static final int cardview_compat_inset_shadow = 0x7f060062;
		public static final int cardview_default_elevation = 0x7f060063;
		public static final int cardview_default_radius = 0x7f060064;
		
		private dimen() {}
	}
	
	//样式
	public static final class style {
		public static final int Base_CardView = 0x7f11000e;
		public static final int CardView = 0x7f1100dc;
		public static final int CardView_Dark = 0x7f1100dd;
		public static final int CardView_Light = 0x7f1100de;
		
		private style() {}
	}
	
	private R() {}
	
}
