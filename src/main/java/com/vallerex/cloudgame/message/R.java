package com.vallerex.cloudgame.message;

public final class R {

    public static final class styleable {

        public static final int[] FontFamily = com.calvalio.pub.R.styleable.FontFamily;

        public static final int FontFamily_fontProviderAuthority = com.calvalio.pub.R.styleable.FontFamily_fontProviderAuthority;

        public static final int FontFamily_fontProviderCerts = com.calvalio.pub.R.styleable.FontFamily_fontProviderCerts;

        public static final int FontFamily_fontProviderFetchStrategy = com.calvalio.pub.R.styleable.FontFamily_fontProviderFetchStrategy;

        public static final int FontFamily_fontProviderFetchTimeout = com.calvalio.pub.R.styleable.FontFamily_fontProviderFetchTimeout;

        public static final int FontFamily_fontProviderPackage = com.calvalio.pub.R.styleable.FontFamily_fontProviderPackage;

        public static final int FontFamily_fontProviderQuery = com.calvalio.pub.R.styleable.FontFamily_fontProviderQuery;

        public static final int[] FontFamilyFont = com.calvalio.pub.R.styleable.FontFamilyFont;

        public static final int FontFamilyFont_font = com.calvalio.pub.R.styleable.FontFamilyFont_font;

        public static final int FontFamilyFont_fontStyle = com.calvalio.pub.R.styleable.FontFamilyFont_fontStyle;

        public static final int FontFamilyFont_fontWeight = com.calvalio.pub.R.styleable.FontFamilyFont_fontWeight;
    }

    public static final class id {

        public static final int async = com.calvalio.pub.R.id.async;

        public static final int blocking = com.calvalio.pub.R.id.blocking;

        public static final int container = com.calvalio.pub.R.id.container;

        public static final int forever = com.calvalio.pub.R.id.forever;

        public static final int italic = com.calvalio.pub.R.id.italic;

        public static final int normal = com.calvalio.pub.R.id.normal;
    }

    public static final class attr {

        public static final int font = com.calvalio.pub.R.attr.font;

        public static final int fontProviderAuthority = com.calvalio.pub.R.attr.fontProviderAuthority;

        public static final int fontProviderCerts = com.calvalio.pub.R.attr.fontProviderCerts;

        public static final int fontProviderFetchStrategy = com.calvalio.pub.R.attr.fontProviderFetchStrategy;

        public static final int fontProviderFetchTimeout = com.calvalio.pub.R.attr.fontProviderFetchTimeout;

        public static final int fontProviderPackage = com.calvalio.pub.R.attr.fontProviderPackage;

        public static final int fontProviderQuery = com.calvalio.pub.R.attr.fontProviderQuery;

        public static final int fontStyle = com.calvalio.pub.R.attr.fontStyle;

        public static final int fontWeight = com.calvalio.pub.R.attr.fontWeight;
    }
}
