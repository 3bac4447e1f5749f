package it.app3.android.libs;

public final class R {
    public static final class attr {
        public static final int cropRadius = 0x7f010003;
        public static final int cropToHeight = 0x7f010004;
        public static final int cropToWidth = 0x7f010005;
        public static final int defaultValue = 0x7f010091;
        public static final int endRange = 0x7f010090;
        public static final int maxValue = 0x7f010092;
        public static final int numberPickerDownButtonStyle = 0x7f010009;
        public static final int numberPickerInputTextStyle = 0x7f01000a;
        public static final int numberPickerStyle = 0x7f01000b;
        public static final int numberPickerUpButtonStyle = 0x7f01000c;
        public static final int startRange = 0x7f01008f;
        public static final int typefaceName = 0x7f01000f;
        public static final int wrap = 0x7f010093;
    }
    public static final class drawable {
        public static final int numberpicker_down_btn = 0x7f0201a6;
        public static final int numberpicker_down_btn_holo_dark = 0x7f0201a7;
        public static final int numberpicker_down_btn_holo_light = 0x7f0201a8;
        public static final int numberpicker_down_disabled = 0x7f0201a9;
        public static final int numberpicker_down_disabled_focused = 0x7f0201aa;
        public static final int numberpicker_down_disabled_focused_holo_dark = 0x7f0201ab;
        public static final int numberpicker_down_disabled_focused_holo_light = 0x7f0201ac;
        public static final int numberpicker_down_disabled_holo_dark = 0x7f0201ad;
        public static final int numberpicker_down_disabled_holo_light = 0x7f0201ae;
        public static final int numberpicker_down_focused_holo_dark = 0x7f0201af;
        public static final int numberpicker_down_focused_holo_light = 0x7f0201b0;
        public static final int numberpicker_down_longpressed_holo_dark = 0x7f0201b1;
        public static final int numberpicker_down_longpressed_holo_light = 0x7f0201b2;
        public static final int numberpicker_down_normal = 0x7f0201b3;
        public static final int numberpicker_down_normal_holo_dark = 0x7f0201b4;
        public static final int numberpicker_down_normal_holo_light = 0x7f0201b5;
        public static final int numberpicker_down_pressed = 0x7f0201b6;
        public static final int numberpicker_down_pressed_holo_dark = 0x7f0201b7;
        public static final int numberpicker_down_pressed_holo_light = 0x7f0201b8;
        public static final int numberpicker_down_selected = 0x7f0201b9;
        public static final int numberpicker_input = 0x7f0201ba;
        public static final int numberpicker_input_disabled = 0x7f0201bb;
        public static final int numberpicker_input_normal = 0x7f0201bc;
        public static final int numberpicker_input_pressed = 0x7f0201bd;
        public static final int numberpicker_input_selected = 0x7f0201be;
        public static final int numberpicker_selection_divider = 0x7f0201bf;
        public static final int numberpicker_up_btn = 0x7f0201c0;
        public static final int numberpicker_up_btn_holo_dark = 0x7f0201c1;
        public static final int numberpicker_up_btn_holo_light = 0x7f0201c2;
        public static final int numberpicker_up_disabled = 0x7f0201c3;
        public static final int numberpicker_up_disabled_focused = 0x7f0201c4;
        public static final int numberpicker_up_disabled_focused_holo_dark = 0x7f0201c5;
        public static final int numberpicker_up_disabled_focused_holo_light = 0x7f0201c6;
        public static final int numberpicker_up_disabled_holo_dark = 0x7f0201c7;
        public static final int numberpicker_up_disabled_holo_light = 0x7f0201c8;
        public static final int numberpicker_up_focused_holo_dark = 0x7f0201c9;
        public static final int numberpicker_up_focused_holo_light = 0x7f0201ca;
        public static final int numberpicker_up_longpressed_holo_dark = 0x7f0201cb;
        public static final int numberpicker_up_longpressed_holo_light = 0x7f0201cc;
        public static final int numberpicker_up_normal = 0x7f0201cd;
        public static final int numberpicker_up_normal_holo_dark = 0x7f0201ce;
        public static final int numberpicker_up_normal_holo_light = 0x7f0201cf;
        public static final int numberpicker_up_pressed = 0x7f0201d0;
        public static final int numberpicker_up_pressed_holo_dark = 0x7f0201d1;
        public static final int numberpicker_up_pressed_holo_light = 0x7f0201d2;
        public static final int numberpicker_up_selected = 0x7f0201d3;
    }
    public static final class id {
        public static final int decrement = 0x7f0e0113;
        public static final int increment = 0x7f0e0111;
        public static final int num_picker = 0x7f0e00b3;
        public static final int pref_num_picker = 0x7f0e0124;
        public static final int timepicker_input = 0x7f0e0112;
    }
    public static final class layout {
        public static final int dialog_number_picker = 0x7f040032;
        public static final int number_picker = 0x7f040053;
        public static final int pref_number_picker = 0x7f04005e;
    }
    public static final class raw {
        public static final int entitlements = 0x7f060004;
    }
    public static final class string {
        public static final int app_name = 0x7f070024;
        public static final int dialog_cancel = 0x7f0701b4;
        public static final int dialog_set_number = 0x7f0701b5;
        public static final int error_permission_missing = 0x7f0701b6;
        public static final int error_security_application_expired = 0x7f0701b7;
        public static final int error_security_initialization = 0x7f0701b8;
        public static final int error_security_invalid_device = 0x7f0701b9;
        public static final int ok = 0x7f0700b1;
    }
    public static final class style {
        /**
 *         ==========================
 *         Number Picker Down Button Style
 * 
 *         ==========================
         */
        public static final int NumberPickerDownButton = 0x7f0c0000;
        public static final int NumberPickerDownButtonLight = 0x7f0c0001;
        /**
 *         ==========================
 *         Number Picker Input Text Style
 * 
 *         ==========================
         */
        public static final int NumberPickerInputText = 0x7f0c0002;
        public static final int NumberPickerInputTextLight = 0x7f0c0003;
        /**
 *         ==========================
 *         Number Picker Up Button Style
 * 
 *         ==========================
         */
        public static final int NumberPickerUpButton = 0x7f0c0004;
        public static final int NumberPickerUpButtonLight = 0x7f0c0005;
    }
    public static final class styleable {
        /** Attributes that can be used with a AsyncImageView.
           @see #AsyncImageView_cropRadius
           @see #AsyncImageView_cropToHeight
           @see #AsyncImageView_cropToWidth
         */
        public static final int[] AsyncImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#cropRadius}
          attribute's value can be found in the {@link #AsyncImageView} array.
        */
        public static final int AsyncImageView_cropRadius = 0;
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#cropToHeight}
          attribute's value can be found in the {@link #AsyncImageView} array.
        */
        public static final int AsyncImageView_cropToHeight = 1;
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#cropToWidth}
          attribute's value can be found in the {@link #AsyncImageView} array.
        */
        public static final int AsyncImageView_cropToWidth = 2;
        /** Attributes that can be used with a CustomButton.
           @see #CustomButton_typefaceName
         */
        public static final int[] CustomButton = {
            0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#typefaceName}
          attribute's value can be found in the {@link #CustomButton} array.
        */
        public static final int CustomButton_typefaceName = 0;
        /** Attributes that can be used with a CustomTextView.
           @see #CustomTextView_typefaceName
         */
        public static final int[] CustomTextView = {
            0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#typefaceName}
          attribute's value can be found in the {@link #CustomTextView} array.
        */
        public static final int CustomTextView_typefaceName = 0;
        /** Attributes that can be used with a numberpicker.
           @see #numberpicker_defaultValue
           @see #numberpicker_endRange
           @see #numberpicker_maxValue
           @see #numberpicker_startRange
           @see #numberpicker_wrap
         */
        public static final int[] numberpicker = {
            0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093
        };
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#defaultValue}
          attribute's value can be found in the {@link #numberpicker} array.
        */
        public static final int numberpicker_defaultValue = 2;
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#endRange}
          attribute's value can be found in the {@link #numberpicker} array.
        */
        public static final int numberpicker_endRange = 1;
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#maxValue}
          attribute's value can be found in the {@link #numberpicker} array.
        */
        public static final int numberpicker_maxValue = 3;
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#startRange}
          attribute's value can be found in the {@link #numberpicker} array.
        */
        public static final int numberpicker_startRange = 0;
        /**
          <p>This symbol is the offset where the {@link it.app3.android.libs.R.attr#wrap}
          attribute's value can be found in the {@link #numberpicker} array.
        */
        public static final int numberpicker_wrap = 4;
    };
}
