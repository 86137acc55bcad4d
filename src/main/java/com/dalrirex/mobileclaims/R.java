package com.dalrirex.mobileclaims;

/**
 * Project resources
 */

public final class R {
	
    public static final class attr {
    }
    
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int ok=0x7f030001;
        public static final int cancel=0x7f030002;
        public static final int yes=0x7f030003;
        public static final int no=0x7f030004;
    }
    
}
