package com.velnozo.multiple_image;

public final class R {
    private R() {}

    public static final class attr {
        public static final int addDrawable = 0x7f040025;
        public static final int deleteDrawable = 0x7f0400b7;
        public static final int editable = 0x7f0400cb;
        public static final int imageLayoutMode = 0x7f040116;
        public static final int max = 0x7f040181;
        public static final int ratio = 0x7f0401cc;
        public static final int space = 0x7f0401e7;
        public static final int span = 0x7f0401e8;

        private attr() {}
    }

    public static final class drawable {
        public static final int ic_multiple_image_view_add = 0x7f0800b1;
        public static final int ic_multiple_image_view_delete = 0x7f0800b2;

        private drawable() {}
    }

    public static final class id {
        public static final int DYNAMIC = 0x7f09000a;
        public static final int STATIC = 0x7f090015;

        private id() {}
    }

    public static final class styleable {
        public static final int[] MultiPictureView = new int[]{
            0x7f040025, 0x7f0400b7, 0x7f0400cb, 0x7f040116,
            0x7f040181, 0x7f0401cc, 0x7f0401e7, 0x7f0401e8
        };
        public static final int MultiPictureView_addDrawable = 0;
        public static final int MultiPictureView_deleteDrawable = 1;
        public static final int MultiPictureView_editable = 2;
        public static final int MultiPictureView_imageLayoutMode = 3;
        public static final int MultiPictureView_max = 4;
        public static final int MultiPictureView_ratio = 5;
        public static final int MultiPictureView_space = 6;
        public static final int MultiPictureView_span = 7;

        private styleable() {}
    }

}
