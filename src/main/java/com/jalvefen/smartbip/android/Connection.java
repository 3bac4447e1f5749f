/*
 * Defines one protocol buffer lite message, QRCode, with sixteen numbered fields. It also defines
 * the message's mutable Builder, a two-value scheme enum, and a read-only interface that both the
 * message and the Builder implement. Input enters through the Builder setters or through the
 * parseFrom family, which create a Builder, run its tag-reading mergeFrom loop and finish with
 * buildParsed; output leaves through writeTo, which emits present fields in ascending field-number
 * order. The Builder and the built message each keep their own presence bits, laid out differently
 * because only the Builder spends bits on list mutability, and buildPartial translates between the
 * two layouts. A built message has no setters, which is what lets it memoize its encoded size and
 * its required-field check.
 */
package com.jalvefen.smartbip.android;

/**
 * Namespace holder only: the private constructor keeps it from being instantiated, and all real
 * behaviour sits in the nested QRCode type and its interface.
 */
public final class Connection {
    private Connection() {}
    /**
     * Leaves the given registry unchanged; nothing in this file declares extensions to add to it.
     */
    public static void registerAllExtensions(
        com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Each non-list field has a backing value plus one bit in bitField0_ recording whether it was
     * explicitly set, so an explicit 0 or empty string can be told apart from an absent field when
     * encoding and when checking required fields.
     */
    public static final class QRCode extends
            com.google.protobuf.GeneratedMessageLite
            implements QRCodeOrBuilder {
        // Use QRCode.newBuilder() to construct.
        private QRCode(Builder builder) {
            super(builder);
        }
        /**
         * Skips the Builder entirely and ignores its flag; it is used only by the static
         * initializer to create the shared default instance, whose values then come from
         * initFields.
         */
        private QRCode(boolean noInit) {}

        /**
         * Shared empty message: all presence bits are zero and every field holds its default, so
         * every has method returns false and every list is empty; Builder.mergeFrom skips it by
         * identity.
         */
        private static final QRCode defaultInstance;
        public static QRCode getDefaultInstance() {
            return defaultInstance;
        }

        public QRCode getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Message-side presence bits, one per non-list field in field-number order, from 0x1 for
         * qrCodeVersion up to 0x2000 for sshName; the two lists have no bit and are treated as
         * present whenever they are non-empty.
         */
        private int bitField0_;
        /**
         * Field number 1 with varint wire type gives the wire tag (1 << 3) | 0 = 8, which is the
         * case Builder.mergeFrom matches for this field.
         */
        public static final int QRCODEVERSION_FIELD_NUMBER = 1;
        private int qrCodeVersion_;
        public boolean hasQrCodeVersion() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        public int getQrCodeVersion() {
            return qrCodeVersion_;
        }

        public static final int SSID_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString: parsing stores the raw ByteString, getSsid turns
         * it into a String and getSsidBytes turns a String back into bytes, each caching the form
         * it produced.
         */
        private java.lang.Object ssid_;
        public boolean hasSsid() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * When the cached form is bytes, decodes them as UTF-8; the String replaces the bytes only
         * when the bytes are valid UTF-8, so invalid input keeps its exact bytes for re-encoding
         * and is decoded again on every call.
         */
        public java.lang.String getSsid() {
            java.lang.Object ref = ssid_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    ssid_ = s;
                }
                return s;
            }
        }
        /**
         * Used by writeTo and getSerializedSize; the first call encodes the String and stores the
         * ByteString in its place, so the size pass and the write pass reuse one encoding instead
         * of converting twice.
         */
        private com.google.protobuf.ByteString
        getSsidBytes() {
            java.lang.Object ref = ssid_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                ssid_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        /**
         * Maps the wire numbers 0 and 1 to constants; each constant is declared with an index and
         * a value, but only the value is kept and used on the wire.
         */
        public enum HostSchemeType
                implements com.google.protobuf.Internal.EnumLite {
            /**
             * <code>HTTP = 0;</code>
             */
            HTTP(0, 0),
            /**
             * <code>HTTPS = 1;</code>
             */
            HTTPS(1, 1),
            ;

            /**
             * <code>HTTP = 0;</code>
             */
            public static final int HTTP_VALUE = 0;
            /**
             * <code>HTTPS = 1;</code>
             */
            public static final int HTTPS_VALUE = 1;


            /**
             * The number written by writeEnum for field 3 and counted by computeEnumSize.
             */
            public final int getNumber() { return value; }

            /**
             * Returns null for any number other than 0 or 1; Builder.mergeFrom uses that null to
             * drop an unknown scheme, so a wire value of 2 leaves the scheme unset.
             */
            public static HostSchemeType valueOf(int value) {
                switch (value) {
                    case 0: return HTTP;
                    case 1: return HTTPS;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<HostSchemeType>
            internalGetValueMap() {
                return internalValueMap;
            }
            /**
             * Lookup object the protobuf runtime can use to turn wire numbers into constants; it
             * delegates to valueOf, so unknown numbers likewise map to null.
             */
            private static com.google.protobuf.Internal.EnumLiteMap<HostSchemeType>
                    internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<HostSchemeType>() {
                        public HostSchemeType findValueByNumber(int number) {
                            return HostSchemeType.valueOf(number);
                        }
                    };

            /**
             * Wire number of this constant, returned by getNumber.
             */
            private final int value;

            private HostSchemeType(int index, int value) {
                this.value = value;
            }
        }

        public static final int HOSTSCHEME_FIELD_NUMBER = 3;
        /**
         * Defaults to HTTP through initFields; because the presence bit is separate, an explicitly
         * set HTTP and an absent scheme read the same here and differ only in hasHostScheme.
         */
        private Connection.QRCode.HostSchemeType hostScheme_;
        public boolean hasHostScheme() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public Connection.QRCode.HostSchemeType getHostScheme() {
            return hostScheme_;
        }

        public static final int HOSTADDRESS_FIELD_NUMBER = 4;
        /**
         * In a built message this is either the shared empty list from initFields or the
         * unmodifiable wrapper that buildPartial put around the Builder's list, which is why the
         * getter can hand it out directly.
         */
        private java.util.List<java.lang.Integer> hostAddress_;
        public java.util.List<java.lang.Integer>
        getHostAddressList() {
            return hostAddress_;
        }
        public int getHostAddressCount() {
            return hostAddress_.size();
        }
        /**
         * Unboxes the stored Integer; an index outside 0 to count - 1 makes the list throw
         * IndexOutOfBoundsException.
         */
        public int getHostAddress(int index) {
            return hostAddress_.get(index);
        }
        /**
         * Byte length of the packed payload without its tag and length prefix, set by
         * getSerializedSize and read by writeTo as the length prefix; -1 means not computed yet.
         * For values [1, 300] it is 1 + 2 = 3.
         */
        private int hostAddressMemoizedSerializedSize = -1;

        public static final int HOSTPORT_FIELD_NUMBER = 5;
        /**
         * Field 5 uses message bit 0x8 rather than 0x10 because the list field 4 takes no
         * message-side bit.
         */
        private int hostPort_;
        public boolean hasHostPort() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        public int getHostPort() {
            return hostPort_;
        }

        public static final int SSHADDRESS_FIELD_NUMBER = 6;
        /**
         * Second packed int list, handled exactly like hostAddress_ but under field number 6.
         */
        private java.util.List<java.lang.Integer> sshAddress_;
        public java.util.List<java.lang.Integer>
        getSshAddressList() {
            return sshAddress_;
        }
        public int getSshAddressCount() {
            return sshAddress_.size();
        }
        public int getSshAddress(int index) {
            return sshAddress_.get(index);
        }
        /**
         * Packed payload length for sshAddress_, with the same -1 convention and the same
         * fill-then-read order as hostAddressMemoizedSerializedSize.
         */
        private int sshAddressMemoizedSerializedSize = -1;

        public static final int SSHPORT_FIELD_NUMBER = 7;
        /**
         * Bit 0x10 for field 7, again shifted down because neither list field takes a message-side
         * bit.
         */
        private int sshPort_;
        public boolean hasSshPort() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        public int getSshPort() {
            return sshPort_;
        }

        public static final int SSHUSER_FIELD_NUMBER = 8;
        /**
         * Same dual String or ByteString storage as ssid_, with presence under bit 0x20.
         */
        private java.lang.Object sshUser_;
        public boolean hasSshUser() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        public java.lang.String getSshUser() {
            java.lang.Object ref = sshUser_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    sshUser_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
        getSshUserBytes() {
            java.lang.Object ref = sshUser_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                sshUser_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int SSHPASSWORD_FIELD_NUMBER = 9;
        /**
         * Same dual String or ByteString storage as ssid_, with presence under bit 0x40.
         */
        private java.lang.Object sshPassword_;
        public boolean hasSshPassword() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        public java.lang.String getSshPassword() {
            java.lang.Object ref = sshPassword_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    sshPassword_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
        getSshPasswordBytes() {
            java.lang.Object ref = sshPassword_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                sshPassword_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int ANDROIDVERSION_FIELD_NUMBER = 10;
        /**
         * Required field: isInitialized fails when bit 0x80 is clear.
         */
        private int androidVersion_;
        public boolean hasAndroidVersion() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        public int getAndroidVersion() {
            return androidVersion_;
        }

        public static final int IOSVERSION_FIELD_NUMBER = 11;
        /**
         * Required field: isInitialized fails when bit 0x100 is clear.
         */
        private int iOSVersion_;
        public boolean hasIOSVersion() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        public int getIOSVersion() {
            return iOSVersion_;
        }

        public static final int STOREID_FIELD_NUMBER = 12;
        /**
         * Required string field under bit 0x200, stored in the same String or ByteString form as
         * ssid_.
         */
        private java.lang.Object storeId_;
        public boolean hasStoreId() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }
        public java.lang.String getStoreId() {
            java.lang.Object ref = storeId_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    storeId_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
        getStoreIdBytes() {
            java.lang.Object ref = storeId_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                storeId_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int STORENAME_FIELD_NUMBER = 13;
        /**
         * Required string field under bit 0x400, the last of the seven fields checked by
         * isInitialized.
         */
        private java.lang.Object storeName_;
        public boolean hasStoreName() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }
        public java.lang.String getStoreName() {
            java.lang.Object ref = storeName_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    storeName_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
        getStoreNameBytes() {
            java.lang.Object ref = storeName_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                storeName_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int SHOPLANE_FIELD_NUMBER = 14;
        /**
         * Optional int under bit 0x800; an absent value reads as 0.
         */
        private int shopLane_;
        public boolean hasShopLane() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }
        public int getShopLane() {
            return shopLane_;
        }

        public static final int HOSTNAME_FIELD_NUMBER = 15;
        /**
         * Optional string under bit 0x1000 with the same lazy conversion as ssid_.
         */
        private java.lang.Object hostName_;
        public boolean hasHostName() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }
        public java.lang.String getHostName() {
            java.lang.Object ref = hostName_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    hostName_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
        getHostNameBytes() {
            java.lang.Object ref = hostName_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                hostName_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        public static final int SSHNAME_FIELD_NUMBER = 16;
        /**
         * Field 16 gives the tag (16 << 3) | 2 = 130, which needs two varint bytes;
         * computeBytesSize counts both, unlike the single-byte tags of fields 1 to 15.
         */
        private java.lang.Object sshName_;
        public boolean hasSshName() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }
        public java.lang.String getSshName() {
            java.lang.Object ref = sshName_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    sshName_ = s;
                }
                return s;
            }
        }
        private com.google.protobuf.ByteString
        getSshNameBytes() {
            java.lang.Object ref = sshName_;
            if (ref instanceof java.lang.String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                sshName_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        /**
         * Runs only for the default instance and sets values without touching presence bits, which
         * is why that instance reports every has method as false; both lists become the shared
         * immutable empty list.
         */
        private void initFields() {
            qrCodeVersion_ = 0;
            ssid_ = "";
            hostScheme_ = Connection.QRCode.HostSchemeType.HTTP;
            hostAddress_ = java.util.Collections.emptyList();;
            hostPort_ = 0;
            sshAddress_ = java.util.Collections.emptyList();;
            sshPort_ = 0;
            sshUser_ = "";
            sshPassword_ = "";
            androidVersion_ = 0;
            iOSVersion_ = 0;
            storeId_ = "";
            storeName_ = "";
            shopLane_ = 0;
            hostName_ = "";
            sshName_ = "";
        }
        /**
         * Cache of the required-field check: -1 not yet computed, 0 false, 1 true. Caching is
         * sound because a built message has no setters.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Checks the seven required fields in field-number order and stops at the first one
         * missing, caching 0; the optional strings, shopLane, both ports of the second group and
         * both lists are not checked.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasQrCodeVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasHostScheme()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasHostPort()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasAndroidVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasIOSVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasStoreId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasStoreName()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Emits each present field, or each non-empty list, in field-number order, using the
         * presence bits so that absent fields produce no bytes at all.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Must run first: it fills the two list payload lengths used as length prefixes below,
            // which would otherwise still be -1 on a first write; since the size is memoized,
            // later calls cost nothing.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, qrCodeVersion_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // getSsidBytes caches the encoded bytes, so the same ByteString that was measured
                // in getSerializedSize is written here.
                output.writeBytes(2, getSsidBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Enum fields go on the wire as their number, so HTTPS is written as varint 1
                // under tag 24.
                output.writeEnum(3, hostScheme_.getNumber());
            }
            // Packed encoding: tag 34 = (4 << 3) | 2, then the payload length, then the values
            // without tags. For [1, 300] the bytes are tag 34, length 3, then one byte for 1 and
            // two bytes for 300.
            if (getHostAddressList().size() > 0) {
                output.writeRawVarint32(34);
                output.writeRawVarint32(hostAddressMemoizedSerializedSize);
            }
            // Writes only raw values; for an empty list the loop does nothing, matching the
            // skipped header above.
            for (int i = 0; i < hostAddress_.size(); i++) {
                output.writeInt32NoTag(hostAddress_.get(i));
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt32(5, hostPort_);
            }
            // Same packed layout as hostAddress_ with tag 50 = (6 << 3) | 2 and the memoized
            // sshAddress payload length.
            if (getSshAddressList().size() > 0) {
                output.writeRawVarint32(50);
                output.writeRawVarint32(sshAddressMemoizedSerializedSize);
            }
            for (int i = 0; i < sshAddress_.size(); i++) {
                output.writeInt32NoTag(sshAddress_.get(i));
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeInt32(7, sshPort_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(8, getSshUserBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeBytes(9, getSshPasswordBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeInt32(10, androidVersion_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeInt32(11, iOSVersion_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeBytes(12, getStoreIdBytes());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBytes(13, getStoreNameBytes());
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeInt32(14, shopLane_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeBytes(15, getHostNameBytes());
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.writeBytes(16, getSshNameBytes());
            }
        }

        /**
         * Cached total encoded size; -1 until the first getSerializedSize call.
         */
        private int memoizedSerializedSize = -1;
        /**
         * Adds tag plus payload size for every present field and both packed lists, then caches
         * the total; writeTo depends on the side effect that fills the two list payload lengths.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(1, qrCodeVersion_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(2, getSsidBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(3, hostScheme_.getNumber());
            }
            {
                // Packed list size: the sum of each value's varint size, then one tag byte and the
                // length prefix when non-empty. For [1, 300]: dataSize 3, plus 1 tag byte and 1
                // length byte gives 5; a negative int32 takes ten bytes.
                int dataSize = 0;
                for (int i = 0; i < hostAddress_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeInt32SizeNoTag(hostAddress_.get(i));
                }
                size += dataSize;
                if (!getHostAddressList().isEmpty()) {
                    size += 1;
                    size += com.google.protobuf.CodedOutputStream
                            .computeInt32SizeNoTag(dataSize);
                }
                // Stored even for an empty list, where it is 0; writeTo reads it only when the
                // list is non-empty.
                hostAddressMemoizedSerializedSize = dataSize;
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(5, hostPort_);
            }
            {
                // Same packed sizing as the hostAddress block, for sshAddress_ under the one-byte
                // tag 50.
                int dataSize = 0;
                for (int i = 0; i < sshAddress_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeInt32SizeNoTag(sshAddress_.get(i));
                }
                size += dataSize;
                if (!getSshAddressList().isEmpty()) {
                    size += 1;
                    size += com.google.protobuf.CodedOutputStream
                            .computeInt32SizeNoTag(dataSize);
                }
                sshAddressMemoizedSerializedSize = dataSize;
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(7, sshPort_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(8, getSshUserBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(9, getSshPasswordBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(10, androidVersion_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(11, iOSVersion_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(12, getStoreIdBytes());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(13, getStoreNameBytes());
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(14, shopLane_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(15, getHostNameBytes());
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(16, getSshNameBytes());
            }
            // Caching the total is only sound because a built message is never changed after
            // buildPartial returns it.
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        /**
         * Defers to the superclass for the object written in place of this one under Java
         * serialization.
         */
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses through a fresh Builder; buildParsed turns a missing required field into
         * InvalidProtocolBufferException, so callers handle a single exception type for bad input.
         */
        public static Connection.QRCode parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        /**
         * Same path as the plain ByteString overload, with the registry passed down to mergeFrom.
         */
        public static Connection.QRCode parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }
        /**
         * Byte array overload of the same merge-then-buildParsed path.
         */
        public static Connection.QRCode parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        public static Connection.QRCode parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }
        /**
         * Reads the stream to its end as one message, so the stream must hold exactly one message
         * with no trailing data.
         */
        public static Connection.QRCode parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static Connection.QRCode parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * follow each other in one stream; returns null when mergeDelimitedFrom reports that the
         * stream ended before any message began.
         */
        public static Connection.QRCode parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        /**
         * Registry-taking variant of parseDelimitedFrom with the same null-on-end-of-stream rule.
         */
        public static Connection.QRCode parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        /**
         * Parses from an already opened CodedInputStream until tag 0 or an end-group tag stops
         * Builder.mergeFrom.
         */
        public static Connection.QRCode parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static Connection.QRCode parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Each call returns a new empty Builder; builders are not shared.
         */
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies only what mergeFrom copies: present fields and non-empty lists of the prototype,
         * with lists shared until the new Builder changes them.
         */
        public static Builder newBuilder(Connection.QRCode prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Starts a Builder from this message so a changed copy can be built while this one stays
         * as it is.
         */
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Mutable counterpart of QRCode with its own bitField0_ of sixteen bits: fourteen presence
         * bits, plus 0x8 and 0x20, which mark that hostAddress_ or sshAddress_ is a private
         * ArrayList this Builder may change in place.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Connection.QRCode, Builder>
                implements Connection.QRCodeOrBuilder {
            // Construct using QRCode.newBuilder()
            private Builder() {
                // maybeForceBuilderInitialization has an empty body, so a new Builder starts with
                // every field at its declared default and no bits set.
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field and clears its bit; for the lists, clearing 0x8 or 0x20 together
             * with the shared empty list means the next add allocates a fresh ArrayList.
             */
            public Builder clear() {
                super.clear();
                qrCodeVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                ssid_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                hostScheme_ = Connection.QRCode.HostSchemeType.HTTP;
                bitField0_ = (bitField0_ & ~0x00000004);
                hostAddress_ = java.util.Collections.emptyList();;
                bitField0_ = (bitField0_ & ~0x00000008);
                hostPort_ = 0;
                bitField0_ = (bitField0_ & ~0x00000010);
                sshAddress_ = java.util.Collections.emptyList();;
                bitField0_ = (bitField0_ & ~0x00000020);
                sshPort_ = 0;
                bitField0_ = (bitField0_ & ~0x00000040);
                sshUser_ = "";
                bitField0_ = (bitField0_ & ~0x00000080);
                sshPassword_ = "";
                bitField0_ = (bitField0_ & ~0x00000100);
                androidVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000200);
                iOSVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000400);
                storeId_ = "";
                bitField0_ = (bitField0_ & ~0x00000800);
                storeName_ = "";
                bitField0_ = (bitField0_ & ~0x00001000);
                shopLane_ = 0;
                bitField0_ = (bitField0_ & ~0x00002000);
                hostName_ = "";
                bitField0_ = (bitField0_ & ~0x00004000);
                sshName_ = "";
                bitField0_ = (bitField0_ & ~0x00008000);
                return this;
            }

            /**
             * buildPartial freezes the current lists and clears their mutable bits, so the clone
             * and this Builder share the lists until either one changes them and copies first.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Connection.QRCode getDefaultInstanceForType() {
                return Connection.QRCode.getDefaultInstance();
            }

            /**
             * Unlike buildPartial, refuses to return a message missing any of the seven required
             * fields and throws UninitializedMessageException naming the missing ones.
             */
            public Connection.QRCode build() {
                Connection.QRCode result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Used only by the parse methods; the same required-field failure is reported as
             * InvalidProtocolBufferException.
             */
            private Connection.QRCode buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                Connection.QRCode result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }

            // The builder keeps bits for the repeated fields, the message does not,
            // so the presence bits are shifted when copied.
            public Connection.QRCode buildPartial() {
                // Example of the bit translation below: Builder bit 0x10 for hostPort becomes
                // message bit 0x8, and Builder bit 0x8000 for sshName becomes message bit 0x2000.
                // No check of required fields happens here.
                Connection.QRCode result = new Connection.QRCode(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.qrCodeVersion_ = qrCodeVersion_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.ssid_ = ssid_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.hostScheme_ = hostScheme_;
                // Wraps the list as unmodifiable and clears the mutable bit, so the built message
                // and this Builder share one list; a later add on the Builder copies it first and
                // leaves the built message unchanged.
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    hostAddress_ = java.util.Collections.unmodifiableList(hostAddress_);
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                result.hostAddress_ = hostAddress_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.hostPort_ = hostPort_;
                // Same freeze for sshAddress_ using Builder bit 0x20, which has no message-side
                // counterpart.
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    sshAddress_ = java.util.Collections.unmodifiableList(sshAddress_);
                    bitField0_ = (bitField0_ & ~0x00000020);
                }
                result.sshAddress_ = sshAddress_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.sshPort_ = sshPort_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.sshUser_ = sshUser_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.sshPassword_ = sshPassword_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.androidVersion_ = androidVersion_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.iOSVersion_ = iOSVersion_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.storeId_ = storeId_;
                if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.storeName_ = storeName_;
                if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.shopLane_ = shopLane_;
                if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
                    to_bitField0_ |= 0x00001000;
                }
                result.hostName_ = hostName_;
                if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
                    to_bitField0_ |= 0x00002000;
                }
                result.sshName_ = sshName_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            /**
             * Present scalars and strings in other overwrite this Builder's values and set their
             * bits; lists are appended rather than replaced. The identity check makes merging the
             * default instance a no-op.
             */
            public Builder mergeFrom(Connection.QRCode other) {
                if (other == Connection.QRCode.getDefaultInstance()) return this;
                if (other.hasQrCodeVersion()) {
                    setQrCodeVersion(other.getQrCodeVersion());
                }
                if (other.hasSsid()) {
                    setSsid(other.getSsid());
                }
                if (other.hasHostScheme()) {
                    setHostScheme(other.getHostScheme());
                }
                // An empty list in other adds nothing, so no copy is made.
                if (!other.hostAddress_.isEmpty()) {
                    if (hostAddress_.isEmpty()) {
                        // Adopts other's list without copying and clears the mutable bit, so the
                        // first later change copies it instead of altering other.
                        hostAddress_ = other.hostAddress_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                    } else {
                        // Otherwise copies on write and appends: a Builder holding [1] merged with
                        // [2, 3] ends up with [1, 2, 3].
                        ensureHostAddressIsMutable();
                        hostAddress_.addAll(other.hostAddress_);
                    }

                }
                if (other.hasHostPort()) {
                    setHostPort(other.getHostPort());
                }
                // Same adopt-or-append rule for sshAddress_, using Builder bit 0x20.
                if (!other.sshAddress_.isEmpty()) {
                    if (sshAddress_.isEmpty()) {
                        sshAddress_ = other.sshAddress_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                    } else {
                        ensureSshAddressIsMutable();
                        sshAddress_.addAll(other.sshAddress_);
                    }

                }
                if (other.hasSshPort()) {
                    setSshPort(other.getSshPort());
                }
                if (other.hasSshUser()) {
                    setSshUser(other.getSshUser());
                }
                if (other.hasSshPassword()) {
                    setSshPassword(other.getSshPassword());
                }
                if (other.hasAndroidVersion()) {
                    setAndroidVersion(other.getAndroidVersion());
                }
                if (other.hasIOSVersion()) {
                    setIOSVersion(other.getIOSVersion());
                }
                if (other.hasStoreId()) {
                    setStoreId(other.getStoreId());
                }
                if (other.hasStoreName()) {
                    setStoreName(other.getStoreName());
                }
                if (other.hasShopLane()) {
                    setShopLane(other.getShopLane());
                }
                if (other.hasHostName()) {
                    setHostName(other.getHostName());
                }
                if (other.hasSshName()) {
                    setSshName(other.getSshName());
                }
                return this;
            }

            /**
             * Same seven required-field checks as the message but recomputed on every call, since
             * a Builder's fields can change between calls.
             */
            public final boolean isInitialized() {
                if (!hasQrCodeVersion()) {

                    return false;
                }
                if (!hasHostScheme()) {

                    return false;
                }
                if (!hasHostPort()) {

                    return false;
                }
                if (!hasAndroidVersion()) {

                    return false;
                }
                if (!hasIOSVersion()) {

                    return false;
                }
                if (!hasStoreId()) {

                    return false;
                }
                if (!hasStoreName()) {

                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Reads tags until 0, which marks the end of input, or until parseUnknownField
                // returns false at an end-group tag. Each tag is the field number shifted left by
                // three ORed with the wire type; a scalar seen twice keeps its last value, while
                // list values accumulate.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // Placing default first does not change Java switch matching;
                            // unrecognised tags are handed to parseUnknownField, which consumes
                            // their data so reading resumes at the next tag.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            qrCodeVersion_ = input.readInt32();
                            break;
                        }
                        case 18: {
                            bitField0_ |= 0x00000002;
                            // Keeps the raw bytes; decoding to a String waits until getSsid is
                            // called.
                            ssid_ = input.readBytes();
                            break;
                        }
                        case 24: {
                            // An unknown number yields null from valueOf, so the scheme and its
                            // bit stay as they were; if no valid scheme arrives, build and
                            // buildParsed fail because the field is required.
                            int rawValue = input.readEnum();
                            Connection.QRCode.HostSchemeType value = Connection.QRCode.HostSchemeType.valueOf(rawValue);
                            if (value != null) {
                                bitField0_ |= 0x00000004;
                                hostScheme_ = value;
                            }
                            break;
                        }
                        // Unpacked form, one value per tag 32 = (4 << 3) | 0; both this form and
                        // packed tag 34 are accepted for the same field.
                        case 32: {
                            ensureHostAddressIsMutable();
                            hostAddress_.add(input.readInt32());
                            break;
                        }
                        case 34: {
                            // packed list
                            int length = input.readRawVarint32();
                            // pushLimit keeps the inner reads from going past the packed payload;
                            // popLimit restores the enclosing limit afterwards so later fields
                            // parse normally.
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addHostAddress(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 40: {
                            // Builder bit 0x10 here, not the message's 0x8, because 0x8 in the
                            // Builder marks hostAddress_ as mutable.
                            bitField0_ |= 0x00000010;
                            hostPort_ = input.readInt32();
                            break;
                        }
                        case 48: {
                            // Unpacked sshAddress values, tag 48 = (6 << 3) | 0.
                            ensureSshAddressIsMutable();
                            sshAddress_.add(input.readInt32());
                            break;
                        }
                        // Packed sshAddress values under tag 50, read between pushLimit and
                        // popLimit exactly like tag 34.
                        case 50: {
                            // packed list
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addSshAddress(input.readInt32());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            sshPort_ = input.readInt32();
                            break;
                        }
                        case 66: {
                            bitField0_ |= 0x00000080;
                            sshUser_ = input.readBytes();
                            break;
                        }
                        case 74: {
                            bitField0_ |= 0x00000100;
                            sshPassword_ = input.readBytes();
                            break;
                        }
                        case 80: {
                            bitField0_ |= 0x00000200;
                            androidVersion_ = input.readInt32();
                            break;
                        }
                        case 88: {
                            bitField0_ |= 0x00000400;
                            iOSVersion_ = input.readInt32();
                            break;
                        }
                        case 98: {
                            bitField0_ |= 0x00000800;
                            storeId_ = input.readBytes();
                            break;
                        }
                        case 106: {
                            bitField0_ |= 0x00001000;
                            storeName_ = input.readBytes();
                            break;
                        }
                        case 112: {
                            bitField0_ |= 0x00002000;
                            shopLane_ = input.readInt32();
                            break;
                        }
                        case 122: {
                            bitField0_ |= 0x00004000;
                            hostName_ = input.readBytes();
                            break;
                        }
                        // Tag 130 is field 16 with wire type 2, read from two varint bytes by
                        // readTag.
                        case 130: {
                            bitField0_ |= 0x00008000;
                            sshName_ = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Builder-side bits; see the Builder class comment for the layout, which differs from
             * the message's from 0x8 upward.
             */
            private int bitField0_;

            private int qrCodeVersion_ ;
            public boolean hasQrCodeVersion() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public int getQrCodeVersion() {
                return qrCodeVersion_;
            }
            public Builder setQrCodeVersion(int value) {
                bitField0_ |= 0x00000001;
                qrCodeVersion_ = value;

                return this;
            }
            public Builder clearQrCodeVersion() {
                bitField0_ = (bitField0_ & ~0x00000001);
                qrCodeVersion_ = 0;

                return this;
            }

            /**
             * Holds a String after setSsid(String), or a ByteString after parsing or
             * setSsid(ByteString).
             */
            private java.lang.Object ssid_ = "";
            public boolean hasSsid() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * Decodes bytes and caches the String unconditionally, unlike the message getter,
             * which caches only valid UTF-8; after this call the exact input bytes are no longer
             * held.
             */
            public java.lang.String getSsid() {
                java.lang.Object ref = ssid_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    ssid_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            /**
             * A null value throws NullPointerException before the bit or the value changes.
             */
            public Builder setSsid(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                ssid_ = value;

                return this;
            }
            /**
             * Restores the default instance's value, the empty string, and clears the presence bit
             * so the field is not written.
             */
            public Builder clearSsid() {
                bitField0_ = (bitField0_ & ~0x00000002);
                ssid_ = getDefaultInstance().getSsid();

                return this;
            }
            /**
             * Stores the bytes unchanged and sets the bit; they are decoded only when getSsid is
             * called.
             */
            void setSsid(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000002;
                ssid_ = value;

            }

            /**
             * HTTP is the default until setHostScheme or parsing sets a value; hasHostScheme tells
             * a set HTTP from this default.
             */
            private Connection.QRCode.HostSchemeType hostScheme_ = Connection.QRCode.HostSchemeType.HTTP;
            public boolean hasHostScheme() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            public Connection.QRCode.HostSchemeType getHostScheme() {
                return hostScheme_;
            }
            /**
             * A null value throws NullPointerException before the bit or the value changes.
             */
            public Builder setHostScheme(Connection.QRCode.HostSchemeType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                hostScheme_ = value;

                return this;
            }
            public Builder clearHostScheme() {
                bitField0_ = (bitField0_ & ~0x00000004);
                hostScheme_ = Connection.QRCode.HostSchemeType.HTTP;

                return this;
            }

            /**
             * Starts as the shared immutable empty list with bit 0x8 clear, so no ArrayList is
             * allocated until the first change.
             */
            private java.util.List<java.lang.Integer> hostAddress_ = java.util.Collections.emptyList();;
            /**
             * Every mutator calls this first: while bit 0x8 is clear the current list may be
             * shared with a built or merged message, so it is copied into a new ArrayList before
             * any change.
             */
            private void ensureHostAddressIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    hostAddress_ = new java.util.ArrayList<java.lang.Integer>(hostAddress_);
                    bitField0_ |= 0x00000008;
                }
            }
            /**
             * The read-only view wraps the list held at call time; a later copy-on-write replaces
             * that list, after which the view no longer shows this Builder's changes.
             */
            public java.util.List<java.lang.Integer>
            getHostAddressList() {
                return java.util.Collections.unmodifiableList(hostAddress_);
            }
            public int getHostAddressCount() {
                return hostAddress_.size();
            }
            public int getHostAddress(int index) {
                return hostAddress_.get(index);
            }
            /**
             * The index must already exist, 0 to count - 1; otherwise the ArrayList throws
             * IndexOutOfBoundsException.
             */
            public Builder setHostAddress(
                    int index, int value) {
                ensureHostAddressIsMutable();
                hostAddress_.set(index, value);

                return this;
            }
            /**
             * Appends one value, copying a shared list first.
             */
            public Builder addHostAddress(int value) {
                ensureHostAddressIsMutable();
                hostAddress_.add(value);

                return this;
            }
            /**
             * Makes the list private first, then appends each value of the iterable in order
             * through the superclass helper.
             */
            public Builder addAllHostAddress(
                    java.lang.Iterable<? extends java.lang.Integer> values) {
                ensureHostAddressIsMutable();
                super.addAll(values, hostAddress_);

                return this;
            }
            /**
             * Reverts to the shared empty list and clears bit 0x8, so the next add allocates a new
             * ArrayList.
             */
            public Builder clearHostAddress() {
                hostAddress_ = java.util.Collections.emptyList();;
                bitField0_ = (bitField0_ & ~0x00000008);

                return this;
            }

            /**
             * Builder bit 0x10, which buildPartial maps to message bit 0x8.
             */
            private int hostPort_ ;
            public boolean hasHostPort() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            public int getHostPort() {
                return hostPort_;
            }
            public Builder setHostPort(int value) {
                bitField0_ |= 0x00000010;
                hostPort_ = value;

                return this;
            }
            public Builder clearHostPort() {
                bitField0_ = (bitField0_ & ~0x00000010);
                hostPort_ = 0;

                return this;
            }

            /**
             * Same copy-on-write scheme as hostAddress_, using Builder bit 0x20.
             */
            private java.util.List<java.lang.Integer> sshAddress_ = java.util.Collections.emptyList();;
            /**
             * Copies only while bit 0x20 is clear, so any list shared with a built or merged
             * message is left untouched.
             */
            private void ensureSshAddressIsMutable() {
                if (!((bitField0_ & 0x00000020) == 0x00000020)) {
                    sshAddress_ = new java.util.ArrayList<java.lang.Integer>(sshAddress_);
                    bitField0_ |= 0x00000020;
                }
            }
            /**
             * Read-only view of the list held at call time, with the same caveat as
             * getHostAddressList.
             */
            public java.util.List<java.lang.Integer>
            getSshAddressList() {
                return java.util.Collections.unmodifiableList(sshAddress_);
            }
            public int getSshAddressCount() {
                return sshAddress_.size();
            }
            public int getSshAddress(int index) {
                return sshAddress_.get(index);
            }
            /**
             * The index must already exist; otherwise the ArrayList throws
             * IndexOutOfBoundsException.
             */
            public Builder setSshAddress(
                    int index, int value) {
                ensureSshAddressIsMutable();
                sshAddress_.set(index, value);

                return this;
            }
            public Builder addSshAddress(int value) {
                ensureSshAddressIsMutable();
                sshAddress_.add(value);

                return this;
            }
            public Builder addAllSshAddress(
                    java.lang.Iterable<? extends java.lang.Integer> values) {
                ensureSshAddressIsMutable();
                super.addAll(values, sshAddress_);

                return this;
            }
            /**
             * Reverts to the shared empty list and clears bit 0x20.
             */
            public Builder clearSshAddress() {
                sshAddress_ = java.util.Collections.emptyList();;
                bitField0_ = (bitField0_ & ~0x00000020);

                return this;
            }

            /**
             * Builder bit 0x40, mapped to message bit 0x10.
             */
            private int sshPort_ ;
            public boolean hasSshPort() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }
            public int getSshPort() {
                return sshPort_;
            }
            public Builder setSshPort(int value) {
                bitField0_ |= 0x00000040;
                sshPort_ = value;

                return this;
            }
            public Builder clearSshPort() {
                bitField0_ = (bitField0_ & ~0x00000040);
                sshPort_ = 0;

                return this;
            }

            /**
             * Builder bit 0x80, mapped to message bit 0x20; same String or ByteString storage as
             * ssid_.
             */
            private java.lang.Object sshUser_ = "";
            public boolean hasSshUser() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }
            /**
             * Caches the decoded String unconditionally, like the Builder's getSsid.
             */
            public java.lang.String getSshUser() {
                java.lang.Object ref = sshUser_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    sshUser_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            public Builder setSshUser(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                sshUser_ = value;

                return this;
            }
            public Builder clearSshUser() {
                bitField0_ = (bitField0_ & ~0x00000080);
                sshUser_ = getDefaultInstance().getSshUser();

                return this;
            }
            void setSshUser(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000080;
                sshUser_ = value;

            }

            /**
             * Builder bit 0x100, mapped to message bit 0x40.
             */
            private java.lang.Object sshPassword_ = "";
            public boolean hasSshPassword() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }
            public java.lang.String getSshPassword() {
                java.lang.Object ref = sshPassword_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    sshPassword_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            public Builder setSshPassword(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000100;
                sshPassword_ = value;

                return this;
            }
            public Builder clearSshPassword() {
                bitField0_ = (bitField0_ & ~0x00000100);
                sshPassword_ = getDefaultInstance().getSshPassword();

                return this;
            }
            void setSshPassword(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000100;
                sshPassword_ = value;

            }

            /**
             * Builder bit 0x200, mapped to message bit 0x80; required, so build fails without it.
             */
            private int androidVersion_ ;
            public boolean hasAndroidVersion() {
                return ((bitField0_ & 0x00000200) == 0x00000200);
            }
            public int getAndroidVersion() {
                return androidVersion_;
            }
            public Builder setAndroidVersion(int value) {
                bitField0_ |= 0x00000200;
                androidVersion_ = value;

                return this;
            }
            public Builder clearAndroidVersion() {
                bitField0_ = (bitField0_ & ~0x00000200);
                androidVersion_ = 0;

                return this;
            }

            /**
             * Builder bit 0x400, mapped to message bit 0x100; required.
             */
            private int iOSVersion_ ;
            public boolean hasIOSVersion() {
                return ((bitField0_ & 0x00000400) == 0x00000400);
            }
            public int getIOSVersion() {
                return iOSVersion_;
            }
            public Builder setIOSVersion(int value) {
                bitField0_ |= 0x00000400;
                iOSVersion_ = value;

                return this;
            }
            public Builder clearIOSVersion() {
                bitField0_ = (bitField0_ & ~0x00000400);
                iOSVersion_ = 0;

                return this;
            }

            /**
             * Builder bit 0x800, mapped to message bit 0x200; required.
             */
            private java.lang.Object storeId_ = "";
            public boolean hasStoreId() {
                return ((bitField0_ & 0x00000800) == 0x00000800);
            }
            public java.lang.String getStoreId() {
                java.lang.Object ref = storeId_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    storeId_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            public Builder setStoreId(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000800;
                storeId_ = value;

                return this;
            }
            public Builder clearStoreId() {
                bitField0_ = (bitField0_ & ~0x00000800);
                storeId_ = getDefaultInstance().getStoreId();

                return this;
            }
            void setStoreId(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000800;
                storeId_ = value;

            }

            /**
             * Builder bit 0x1000, mapped to message bit 0x400; required.
             */
            private java.lang.Object storeName_ = "";
            public boolean hasStoreName() {
                return ((bitField0_ & 0x00001000) == 0x00001000);
            }
            public java.lang.String getStoreName() {
                java.lang.Object ref = storeName_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    storeName_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            public Builder setStoreName(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00001000;
                storeName_ = value;

                return this;
            }
            public Builder clearStoreName() {
                bitField0_ = (bitField0_ & ~0x00001000);
                storeName_ = getDefaultInstance().getStoreName();

                return this;
            }
            void setStoreName(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00001000;
                storeName_ = value;

            }

            /**
             * Builder bit 0x2000, mapped to message bit 0x800.
             */
            private int shopLane_ ;
            public boolean hasShopLane() {
                return ((bitField0_ & 0x00002000) == 0x00002000);
            }
            public int getShopLane() {
                return shopLane_;
            }
            public Builder setShopLane(int value) {
                bitField0_ |= 0x00002000;
                shopLane_ = value;

                return this;
            }
            public Builder clearShopLane() {
                bitField0_ = (bitField0_ & ~0x00002000);
                shopLane_ = 0;

                return this;
            }

            /**
             * Builder bit 0x4000, mapped to message bit 0x1000.
             */
            private java.lang.Object hostName_ = "";
            public boolean hasHostName() {
                return ((bitField0_ & 0x00004000) == 0x00004000);
            }
            public java.lang.String getHostName() {
                java.lang.Object ref = hostName_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    hostName_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            public Builder setHostName(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00004000;
                hostName_ = value;

                return this;
            }
            public Builder clearHostName() {
                bitField0_ = (bitField0_ & ~0x00004000);
                hostName_ = getDefaultInstance().getHostName();

                return this;
            }
            void setHostName(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00004000;
                hostName_ = value;

            }

            /**
             * Builder bit 0x8000, mapped to message bit 0x2000; this is the highest bit either
             * side uses.
             */
            private java.lang.Object sshName_ = "";
            public boolean hasSshName() {
                return ((bitField0_ & 0x00008000) == 0x00008000);
            }
            public java.lang.String getSshName() {
                java.lang.Object ref = sshName_;
                if (!(ref instanceof java.lang.String)) {
                    java.lang.String s = ((com.google.protobuf.ByteString) ref)
                            .toStringUtf8();
                    sshName_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }
            public Builder setSshName(java.lang.String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00008000;
                sshName_ = value;

                return this;
            }
            public Builder clearSshName() {
                bitField0_ = (bitField0_ & ~0x00008000);
                sshName_ = getDefaultInstance().getSshName();

                return this;
            }
            void setSshName(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00008000;
                sshName_ = value;

            }
        }

        static {
            // The constructor that skips the Builder leaves every bit at zero, and initFields then
            // fills in default values, so this instance reports every field as absent.
            defaultInstance = new QRCode(true);
            defaultInstance.initFields();
        }
    }


    /**
     * Read-only API shared by QRCode and its Builder, so code can inspect either one. List fields
     * have no has method, so their presence is checked with the count methods.
     */
    public interface QRCodeOrBuilder
            extends com.google.protobuf.MessageLiteOrBuilder {

        boolean hasQrCodeVersion();
        int getQrCodeVersion();

        boolean hasSsid();
        java.lang.String getSsid();

        boolean hasHostScheme();
        Connection.QRCode.HostSchemeType getHostScheme();

        java.util.List<java.lang.Integer> getHostAddressList();
        int getHostAddressCount();
        int getHostAddress(int index);

        boolean hasHostPort();
        int getHostPort();

        java.util.List<java.lang.Integer> getSshAddressList();
        int getSshAddressCount();
        int getSshAddress(int index);

        boolean hasSshPort();
        int getSshPort();

        boolean hasSshUser();
        java.lang.String getSshUser();

        boolean hasSshPassword();
        java.lang.String getSshPassword();

        boolean hasAndroidVersion();
        int getAndroidVersion();

        boolean hasIOSVersion();
        int getIOSVersion();

        boolean hasStoreId();
        java.lang.String getStoreId();

        boolean hasStoreName();
        java.lang.String getStoreName();

        boolean hasShopLane();
        int getShopLane();

        boolean hasHostName();
        java.lang.String getHostName();

        boolean hasSshName();
        java.lang.String getSshName();
    }

}
