/*
 * Defines two protocol buffer message types, ScanCode and LocalNetSetting, and the file descriptor
 * that describes them, so they can be read and written in the protobuf binary wire format. A
 * ScanCode carries a required ServerPort, a repeated list of LocalNetSetting entries and optional
 * RoomId, ForwardSvrIP and ForwardSvrPort fields. Each LocalNetSetting carries a required 64-bit
 * HostAddress, required Ssid and EncryptKey text and an optional IsHotspot flag. Bytes come in
 * through each class's PARSER, whose private stream constructor fills the fields and presence
 * bits; they go out through writeTo, which relies on sizes memoized by getSerializedSize. New
 * values are assembled in each nested Builder and frozen into an immutable message by build or
 * buildPartial, while descriptors and reflection accessor tables come from static fields of the
 * outer class that its static initializer fills.
 */
package com.cylalix.eschoolbag.mobclass.model.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder class that is never instantiated; its static descriptor and accessor-table fields are
 * written once by the assigner in the static block and then read by getDescriptor and
 * internalGetFieldAccessorTable of the nested message and builder classes.
 */
public final class RemoteControlNetParams {
    /**
     * Descriptor for ScanCode, taken by the assigner from message type index 1 of the file
     * descriptor.
     */
    private static Descriptors.Descriptor
        internal_static_tutorial_ScanCode_descriptor;
    /**
     * Reflection accessor table for ScanCode; it is created with field names only and bound to the
     * ScanCode and ScanCode.Builder classes lazily by ensureFieldAccessorsInitialized on first
     * use.
     */
    private static
    GeneratedMessage.FieldAccessorTable
        internal_static_tutorial_ScanCode_fieldAccessorTable;
    /**
     * Descriptor for LocalNetSetting, taken by the assigner from message type index 0 of the file
     * descriptor.
     */
    private static Descriptors.Descriptor
        internal_static_tutorial_LocalNetSetting_descriptor;
    /**
     * Reflection accessor table for LocalNetSetting, bound lazily in the same way as the ScanCode
     * table.
     */
    private static
    GeneratedMessage.FieldAccessorTable
        internal_static_tutorial_LocalNetSetting_fieldAccessorTable;

    /**
     * Private so the class serves only as a namespace for the descriptor and the nested message
     * types.
     */
    private RemoteControlNetParams() {
    }

    /**
     * No extensions are declared for these messages, so there is nothing to add to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Valid once the static initializer has run; calling this static method triggers that
     * initialization, and the assigner itself can call it only because it stores descriptor first.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Assigned only inside the assigner callback of the static initializer.
     */
    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized proto/scancode.proto file descriptor
        String[] descriptorData = {
                "\n\024proto/scancode.proto\022\010tutorial\"b\n\017Local"
                        + "NetSetting\022\023\n\013hostAddress\030\001 \002(\003\022\014\n\004ssid\030\002 \002"
                        + "(\t\022\022\n\nencryptKey\030\003 \002(\t\022\030\n\tisHotspot\030\004 \001(\010"
                        + ":\005false\"\221\001\n\010ScanCode\022\022\n\nserverPort\030\001 \002("
                        + "\005\0223\n\020localNetSettings\030\002 \003(\0132\031.tutorial.Loc"
                        + "alNetSetting\022\016\n\006RoomId\030\003 \001(\005\022\024\n\014ForwardSvr"
                        + "IP\030\004 \001(\t\022\026\n\016ForwardSvrPort\030\005 \001(\005BE\n+com.wh"
                        + "ty.eschoolbag.mobclass.model.protobufB\026R"
                        + "emoteControlNetParams"
        };
        // internalBuildGeneratedFileFrom parses descriptorData into a FileDescriptor that depends
        // on no other files (the empty array) and hands the result to this callback, which stores
        // the root and derives the per-message descriptors and accessor tables from it.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        // Must come first, because the following statements reach the message
                        // types through getDescriptor(), which would otherwise return null.
                        descriptor = root;
                        // The indexes follow the order in which the messages are declared in the
                        // serialized descriptor; swapping 1 and 0 here and below would bind each
                        // class to the other's fields.
                        internal_static_tutorial_ScanCode_descriptor =
                                getDescriptor().getMessageTypes().get(1);
                        // The names are the camel-case stems the accessor table combines with
                        // prefixes such as get, has, set and clear to find methods by reflection,
                        // so they must match the accessor names in ScanCode and its Builder,
                        // listed in field order.
                        internal_static_tutorial_ScanCode_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_tutorial_ScanCode_descriptor,
                                new String[]{"ServerPort", "LocalNetSettings", "RoomId", "ForwardSvrIP", "ForwardSvrPort",});
                        internal_static_tutorial_LocalNetSetting_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // Same scheme for LocalNetSetting: four stems in field order, matching
                        // getHostAddress, getSsid, getEncryptKey, getIsHotspot and their has, set
                        // and clear partners.
                        internal_static_tutorial_LocalNetSetting_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_tutorial_LocalNetSetting_descriptor,
                                new String[]{"HostAddress", "Ssid", "EncryptKey", "IsHotspot",});
                        // Returning null tells the descriptor builder there is no extension
                        // registry to apply, as the file declares no extensions.
                        return null;
                    }
                };
        // Runs during class initialization; because nested classes reach these static fields by
        // naming RemoteControlNetParams, that initialization is forced before any of them reads a
        // descriptor.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
    }
    /**
     * Read-only view shared by ScanCode and ScanCode.Builder so code can accept either one; has
     * methods report whether a field is present, while get methods return the stored value or its
     * default (0 or empty text) when it is absent.
     */
    public interface ScanCodeOrBuilder
            extends MessageOrBuilder {

        boolean hasServerPort();

        int getServerPort();

        /**
         * The repeated LocalNetSettings field is exposed in wire order; the indexed getters expect
         * an index from 0 to count minus one.
         */
        List<LocalNetSetting>
        getLocalNetSettingsList();

        LocalNetSetting getLocalNetSettings(int index);

        int getLocalNetSettingsCount();

        List<? extends LocalNetSettingOrBuilder>
        getLocalNetSettingsOrBuilderList();

        LocalNetSettingOrBuilder getLocalNetSettingsOrBuilder(
                int index);

        /**
         * RoomId and ForwardSvrPort are optional int fields; their getters return 0 when the
         * matching has method is false.
         */
        boolean hasRoomId();

        int getRoomId();

        /**
         * ForwardSvrIP is available both as decoded text and as its UTF-8 bytes; implementations
         * keep whichever form was requested last so repeated calls avoid converting again.
         */
        boolean hasForwardSvrIP();

        String getForwardSvrIP();

        ByteString
        getForwardSvrIPBytes();

        boolean hasForwardSvrPort();

        int getForwardSvrPort();
    }

    /**
     * Immutable message: every field is set during construction, by the parsing constructor or by
     * Builder.buildPartial, and afterwards only caches change, namely the String-or-bytes form of
     * ForwardSvrIP and the two memo fields.
     */
    public static final class ScanCode extends
            GeneratedMessage implements ScanCodeOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Parser every static parseFrom overload delegates to; parsePartialFrom does not check
         * required fields, while the AbstractParser parseFrom methods check them after parsing and
         * throw when ServerPort or a required nested field is missing.
         */
        public static Parser<ScanCode> PARSER =
                new AbstractParser<ScanCode>() {
                    public ScanCode parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new ScanCode(input, extensionRegistry);
                    }
                };
        /**
         * Shared empty instance: all presence bits clear and every field at its initFields
         * default; Builder.mergeFrom compares against it by identity to skip work.
         */
        private static final ScanCode defaultInstance;

        static {
            // The noInit constructor leaves fields at Java defaults, so initFields must follow to
            // install the empty list and empty string; without it getLocalNetSettingsCount and
            // getForwardSvrIP on the default instance would dereference null.
            defaultInstance = new ScanCode(true);
            defaultInstance.initFields();
        }

        /**
         * Fields read under tags this class does not handle; kept so writeTo re-emits them and
         * getSerializedSize counts them.
         */
        private final UnknownFieldSet unknownFields;
        /**
         * Presence bits of the message: 0x1 ServerPort, 0x2 RoomId, 0x4 ForwardSvrIP, 0x8
         * ForwardSvrPort. The repeated list has no bit here; its presence is its size. The Builder
         * uses a different layout, which buildPartial translates.
         */
        private int bitField0_;
        /**
         * Field numbers used on the wire; each tag read by the parsing constructor is the field
         * number shifted left by three and combined with the wire type.
         */
        public static final int SERVERPORT_FIELD_NUMBER = 1;
        private int serverPort_;
        public static final int LOCALNETSETTINGS_FIELD_NUMBER = 2;
        private List<LocalNetSetting> localNetSettings_;
        public static final int ROOMID_FIELD_NUMBER = 3;
        private int roomId_;
        public static final int FORWARDSVRIP_FIELD_NUMBER = 4;
        /**
         * Holds either a String or a ByteString; the two getters convert between the forms and
         * cache the converted one back here.
         */
        private Object forwardSvrIP_;
        public static final int FORWARDSVRPORT_FIELD_NUMBER = 5;
        private int forwardSvrPort_;
        /**
         * -1 means not yet computed, 0 means false and 1 means true; caching is valid because the
         * fields it checks never change after construction.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 until getSerializedSize first runs; afterwards the cached byte count of the encoded
         * message.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Used by Builder.buildPartial, which copies each field and the translated presence bits
         * into the new instance right after this call.
         */
        private ScanCode(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance; the boolean argument merely selects this overload
         * and is not read.
         */
        private ScanCode(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ScanCode getDefaultInstance() {
            return defaultInstance;
        }

        public ScanCode getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until end of input (tag 0) or an end-group tag, switching on the whole tag so
         * a known field number arriving with an unexpected wire type falls to the unknown-field
         * path rather than being misread. A scalar field seen twice keeps its last value, while
         * every field-2 record is appended to the list.
         */
        private ScanCode(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults come first so fields missing from the input still read as 0, the empty list
            // or the empty string.
            initFields();
            // Bit 2 here records that localNetSettings_ has been replaced by a private ArrayList,
            // so the first list entry allocates it once and the finally block knows whether there
            // is a list to wrap.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // parseUnknownField stores the record in unknownFields and returns
                            // false on an end-group tag, which ends this message.
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 (ServerPort) with varint wire type 0: 1 << 3 | 0 = 8.
                        case 8: {
                            this.bitField0_ |= 1;
                            this.serverPort_ = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2 with length-delimited wire type 2: 2 << 3 | 2 = 18.
                        // Each occurrence is one LocalNetSetting read through its own PARSER,
                        // which does not check that entry's required fields.
                        case 18: {
                            if ((mutable_bitField0_ & 2) != 2) {
                                this.localNetSettings_ =
                                        new ArrayList<LocalNetSetting>();
                                mutable_bitField0_ |= 2;
                            }
                            this.localNetSettings_.add(
                                    input.readMessage(LocalNetSetting.PARSER, extensionRegistry));
                            break;
                        }
                        // Tag 24 is field 3 as a varint; note it sets message bit 0x2, whereas the
                        // Builder tracks RoomId under 0x4.
                        case 24: {
                            this.bitField0_ |= 2;
                            this.roomId_ = input.readInt32();
                            break;
                        }
                        // Tag 34 is field 4, length-delimited; the raw bytes are stored and
                        // decoded only when getForwardSvrIP is first called.
                        case 34: {
                            this.bitField0_ |= 4;
                            this.forwardSvrIP_ = input.readBytes();
                            break;
                        }
                        // Tag 40 is field 5 as a varint, stored under message bit 0x8.
                        case 40: {
                            this.bitField0_ |= 8;
                            this.forwardSvrPort_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message to the exception so Builder.mergeFrom can
                // still merge the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are rewrapped with the same partial message so callers handle
                // a single exception type.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so even the partial message attached to an
                // exception holds an unmodifiable list and a built unknown-field set.
                if ((mutable_bitField0_ & 2) == 2) {
                    this.localNetSettings_ =
                            Collections.unmodifiableList(this.localNetSettings_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Static access to the ScanCode descriptor, valid once RemoteControlNetParams has been
         * initialized.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteControlNetParams.internal_static_tutorial_ScanCode_descriptor;
        }

        /**
         * ensureFieldAccessorsInitialized resolves the accessor methods of ScanCode and its
         * Builder on first use; later calls return the already bound table.
         */
        protected
        GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RemoteControlNetParams.internal_static_tutorial_ScanCode_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(ScanCode.class, Builder.class);
        }

        public Parser<ScanCode> getParserForType() {
            return PARSER;
        }

        /**
         * True only if tag 8 was parsed or the builder had ServerPort set; getServerPort returns 0
         * when it is false.
         */
        public boolean hasServerPort() {
            return (this.bitField0_ & 0x00000001) == 0x00000001;
        }

        public int getServerPort() {
            return this.serverPort_;
        }

        /**
         * Returns the message's own list object rather than a copy; lists installed by the parsing
         * constructor and by the list path of buildPartial are unmodifiable, and an empty field
         * reads as Collections.emptyList().
         */
        public List<LocalNetSetting>
        getLocalNetSettingsList() {
            return this.localNetSettings_;
        }

        public List<? extends LocalNetSettingOrBuilder>
        getLocalNetSettingsOrBuilderList() {
            return this.localNetSettings_;
        }

        /**
         * Zero for a message whose input or builder held no field-2 records.
         */
        public int getLocalNetSettingsCount() {
            return this.localNetSettings_.size();
        }

        /**
         * Throws IndexOutOfBoundsException from List.get when index is outside 0 to count minus
         * one.
         */
        public LocalNetSetting getLocalNetSettings(int index) {
            return this.localNetSettings_.get(index);
        }

        public LocalNetSettingOrBuilder getLocalNetSettingsOrBuilder(
                int index) {
            return this.localNetSettings_.get(index);
        }

        /**
         * Reads message bit 0x2, which parsing sets for tag 24 and buildPartial sets from builder
         * bit 0x4.
         */
        public boolean hasRoomId() {
            return (this.bitField0_ & 0x00000002) == 0x00000002;
        }

        public int getRoomId() {
            return this.roomId_;
        }

        /**
         * Reads message bit 0x4; an explicitly set empty string still counts as present and is
         * written out.
         */
        public boolean hasForwardSvrIP() {
            return (this.bitField0_ & 0x00000004) == 0x00000004;
        }

        /**
         * Decodes the stored bytes as UTF-8 and caches the String only when the bytes are valid
         * UTF-8; otherwise they stay as bytes, so getForwardSvrIPBytes still returns exactly what
         * was read, and each call here decodes again.
         */
        public String getForwardSvrIP() {
            Object ref = this.forwardSvrIP_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.forwardSvrIP_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String value to UTF-8 once and stores the ByteString, so writeTo and
         * getSerializedSize then reuse the same bytes without encoding again.
         */
        public ByteString
        getForwardSvrIPBytes() {
            Object ref = this.forwardSvrIP_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                this.forwardSvrIP_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Reads message bit 0x8, set by tag 40 or by builder bit 0x10.
         */
        public boolean hasForwardSvrPort() {
            return (this.bitField0_ & 0x00000008) == 0x00000008;
        }

        public int getForwardSvrPort() {
            return this.forwardSvrPort_;
        }

        /**
         * Empty-message defaults shared by the parsing constructor and the default instance;
         * presence bits are left untouched, so every has method stays false.
         */
        private void initFields() {
            this.serverPort_ = 0;
            this.localNetSettings_ =
                    Collections.emptyList();
            this.roomId_ = 0;
            this.forwardSvrIP_ = "";
            this.forwardSvrPort_ = 0;
        }

        /**
         * Required data: ServerPort must be present and every list entry must have its own
         * required fields; an empty list passes. The answer is memoized, which holds because
         * neither this message nor its immutable entries can change.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasServerPort()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // Example: ServerPort set and two entries where the second lacks EncryptKey; the loop
            // returns false at i = 1 and caches 0, so later calls answer at once.
            for (int i = 0; i < getLocalNetSettingsCount(); i++) {
                if (!getLocalNetSettings(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in field-number order, then the unknown fields; each list entry
         * becomes its own length-delimited field-2 record, and an empty list writes nothing.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Called for its side effect: it fills the size memo here and, through
            // computeMessageSize, in each entry, so the length prefixes writeMessage needs are
            // already cached.
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeInt32(1, this.serverPort_);
            }
            for (int i = 0; i < this.localNetSettings_.size(); i++) {
                output.writeMessage(2, this.localNetSettings_.get(i));
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeInt32(3, this.roomId_);
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                // Goes through the bytes form so a String value is encoded once and cached for
                // later writes.
                output.writeBytes(4, getForwardSvrIPBytes());
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                output.writeInt32(5, this.forwardSvrPort_);
            }
            // Unknown fields are written last, after all known fields, whatever their numbers.
            getUnknownFields().writeTo(output);
        }

        /**
         * Total of every present field's tag and payload, each entry's tag, length prefix and
         * body, and the unknown fields. Example: only ServerPort = 5 present gives 1 tag byte plus
         * 1 varint byte, so 2; a negative int32 value would need 10 varint bytes.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size += CodedOutputStream
                        .computeInt32Size(1, this.serverPort_);
            }
            for (int i = 0; i < this.localNetSettings_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, this.localNetSettings_
                                .get(i));
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size += CodedOutputStream
                        .computeInt32Size(3, this.roomId_);
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                size += CodedOutputStream
                        .computeBytesSize(4, getForwardSvrIPBytes());
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                size += CodedOutputStream
                        .computeInt32Size(5, this.forwardSvrPort_);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Java serialization stores the object super.writeReplace returns in place of this
         * instance.
         */
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses one complete ScanCode; throws InvalidProtocolBufferException for malformed bytes
         * or when a required field is missing after parsing.
         */
        public static ScanCode parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScanCode parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScanCode parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScanCode parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ScanCode parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScanCode parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes as one message, so several
         * messages can follow each other in one stream; returns null when the stream is already at
         * its end.
         */
        public static ScanCode parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ScanCode parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Reads from an existing CodedInputStream up to its current end or limit, which lets a
         * caller parse a ScanCode embedded in a larger stream.
         */
        public static ScanCode parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ScanCode parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * New builders start empty; newBuilder(prototype) and toBuilder copy the present fields
         * through mergeFrom.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(
                ScanCode prototype) {
            // mergeFrom returns early for the default instance, so a builder made from it is
            // simply empty.
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder used as a nested child of a parent builder; changes made through it are reported
         * to that parent through onChanged.
         */
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of ScanCode. The repeated field lives either in localNetSettings_
         * or, once a nested-builder view is requested, in localNetSettingsBuilder_; every list
         * method checks localNetSettingsBuilder_ == null to pick the active store.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements ScanCodeOrBuilder {
            /**
             * Builder bits: 0x1 ServerPort, 0x2 list is a private mutable copy (not presence), 0x4
             * RoomId, 0x8 ForwardSvrIP and 0x10 ForwardSvrPort.
             */
            private int bitField0_;
            private int serverPort_;
            /**
             * Starts as the shared immutable empty list and is replaced by an ArrayList copy only
             * when first changed.
             */
            private List<LocalNetSetting> localNetSettings_ =
                    Collections.emptyList();
            /**
             * Null until getLocalNetSettingsFieldBuilder creates it; from then on it owns the
             * entries and localNetSettings_ is null.
             */
            private RepeatedFieldBuilder<LocalNetSetting, LocalNetSetting.Builder, LocalNetSettingOrBuilder>
                    localNetSettingsBuilder_;
            private int roomId_;
            private Object forwardSvrIP_ = "";
            private int forwardSvrPort_;

            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteControlNetParams.internal_static_tutorial_ScanCode_descriptor;
            }

            protected
            GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteControlNetParams.internal_static_tutorial_ScanCode_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(ScanCode.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the library flag alwaysUseFieldBuilders is set, the repeated field builder is
             * created up front, so the plain list path is not used.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getLocalNetSettingsFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field and bit; with an active field builder its entries are cleared
             * inside it and the builder stays in use.
             */
            public Builder clear() {
                super.clear();
                this.serverPort_ = 0;
                this.bitField0_ = (this.bitField0_ & ~0x00000001);
                if (this.localNetSettingsBuilder_ == null) {
                    this.localNetSettings_ =
                            Collections.emptyList();
                    this.bitField0_ = (this.bitField0_ & ~0x00000002);
                } else {
                    this.localNetSettingsBuilder_.clear();
                }
                this.roomId_ = 0;
                this.bitField0_ = (this.bitField0_ & ~0x00000004);
                this.forwardSvrIP_ = "";
                this.bitField0_ = (this.bitField0_ & ~0x00000008);
                this.forwardSvrPort_ = 0;
                this.bitField0_ = (this.bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * buildPartial also freezes the current list by clearing bit 0x2, so this builder
             * copies its list on the next change and the clone does not share a mutable list with
             * it.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteControlNetParams.internal_static_tutorial_ScanCode_descriptor;
            }

            public ScanCode getDefaultInstanceForType() {
                return ScanCode.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when ServerPort or a required nested field is
             * missing; buildPartial skips that check.
             */
            public ScanCode build() {
                ScanCode result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Translates builder bits to message bits: 0x1 stays, 0x4 becomes 0x2, 0x8 becomes 0x4
             * and 0x10 becomes 0x8, while 0x2 is dropped as it only marks list mutability.
             * Example: builder bits 0x15 (ServerPort, RoomId, ForwardSvrPort) give message bits
             * 0x0B.
             */
            public ScanCode buildPartial() {
                ScanCode result = new ScanCode(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ |= 0x00000001;
                }
                // Values are copied even when absent; the message's has methods rely only on the
                // translated bits, not on the values.
                result.serverPort_ = this.serverPort_;
                // The list is handed over without copying, so it is wrapped unmodifiable and bit
                // 0x2 cleared; the next change on this builder then copies it instead of altering
                // the built message.
                if (this.localNetSettingsBuilder_ == null) {
                    if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                        this.localNetSettings_ = Collections
                                .unmodifiableList(this.localNetSettings_);
                        this.bitField0_ = (this.bitField0_ & ~0x00000002);
                    }
                    result.localNetSettings_ = this.localNetSettings_;
                } else {
                    result.localNetSettings_ = this.localNetSettingsBuilder_.build();
                }
                if ((from_bitField0_ & 0x00000004) == 0x00000004) {
                    to_bitField0_ |= 0x00000002;
                }
                result.roomId_ = this.roomId_;
                if ((from_bitField0_ & 0x00000008) == 0x00000008) {
                    to_bitField0_ |= 0x00000004;
                }
                // Copies the stored String or ByteString object as is; both types are immutable,
                // so builder and message can share it.
                result.forwardSvrIP_ = this.forwardSvrIP_;
                if ((from_bitField0_ & 0x00000010) == 0x00000010) {
                    to_bitField0_ |= 0x00000008;
                }
                result.forwardSvrPort_ = this.forwardSvrPort_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Any other Message implementation goes to the base class's generic merge instead of
             * the typed one below.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof ScanCode) {
                    return mergeFrom((ScanCode) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Present scalar fields of other overwrite this builder's values, list entries are
             * appended after the existing ones and unknown fields are merged; fields absent in
             * other leave this builder unchanged.
             */
            public Builder mergeFrom(ScanCode other) {
                if (other == ScanCode.getDefaultInstance())
                    return this;
                if (other.hasServerPort()) {
                    setServerPort(other.getServerPort());
                }
                if (this.localNetSettingsBuilder_ == null) {
                    if (!other.localNetSettings_.isEmpty()) {
                        // With an empty list here, other's unmodifiable list is shared instead of
                        // copied and bit 0x2 cleared, so a later change copies it first.
                        if (this.localNetSettings_.isEmpty()) {
                            this.localNetSettings_ = other.localNetSettings_;
                            this.bitField0_ = (this.bitField0_ & ~0x00000002);
                        } else {
                            ensureLocalNetSettingsIsMutable();
                            this.localNetSettings_.addAll(other.localNetSettings_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.localNetSettings_.isEmpty()) {
                        // An empty field builder is discarded so other's list can be shared the
                        // same way; it is rebuilt at once only when alwaysUseFieldBuilders
                        // requires it.
                        if (this.localNetSettingsBuilder_.isEmpty()) {
                            this.localNetSettingsBuilder_.dispose();
                            this.localNetSettingsBuilder_ = null;
                            this.localNetSettings_ = other.localNetSettings_;
                            this.bitField0_ = (this.bitField0_ & ~0x00000002);
                            this.localNetSettingsBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getLocalNetSettingsFieldBuilder() : null;
                        } else {
                            this.localNetSettingsBuilder_.addAllMessages(other.localNetSettings_);
                        }
                    }
                }
                if (other.hasRoomId()) {
                    setRoomId(other.getRoomId());
                }
                if (other.hasForwardSvrIP()) {
                    // Copies the raw String-or-bytes object instead of calling setForwardSvrIP,
                    // which avoids a decode and keeps bytes exactly as they were.
                    this.bitField0_ |= 0x00000008;
                    this.forwardSvrIP_ = other.forwardSvrIP_;
                    onChanged();
                }
                if (other.hasForwardSvrPort()) {
                    setForwardSvrPort(other.getForwardSvrPort());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same rules as ScanCode.isInitialized, but computed every time because the builder
             * can still change.
             */
            public final boolean isInitialized() {
                if (!hasServerPort()) {
                    return false;
                }
                for (int i = 0; i < getLocalNetSettingsCount(); i++) {
                    if (!getLocalNetSettings(i).isInitialized())
                        return false;
                }
                return true;
            }

            /**
             * Parses without the required-field check and then merges the result. On a parse error
             * the partly read message is merged in the finally block before the exception
             * propagates, so fields read before the error stay in this builder.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ScanCode parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ScanCode) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasServerPort() {
                return (this.bitField0_ & 0x00000001) == 0x00000001;
            }

            public int getServerPort() {
                return this.serverPort_;
            }

            /**
             * Sets presence bit 0x1 and notifies any parent builder through onChanged.
             */
            public Builder setServerPort(int value) {
                this.bitField0_ |= 0x00000001;
                this.serverPort_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 0x1 and restores 0, so hasServerPort turns false and getServerPort
             * returns 0.
             */
            public Builder clearServerPort() {
                this.bitField0_ = (this.bitField0_ & ~0x00000001);
                this.serverPort_ = 0;
                onChanged();
                return this;
            }

            /**
             * Copy-on-write: with bit 0x2 clear the list may be shared (the empty default, another
             * message's list or one already handed to a built message), so it is copied into a new
             * ArrayList before the first change.
             */
            private void ensureLocalNetSettingsIsMutable() {
                if ((this.bitField0_ & 0x00000002) != 0x00000002) {
                    this.localNetSettings_ = new ArrayList<LocalNetSetting>(this.localNetSettings_);
                    this.bitField0_ |= 0x00000002;
                }
            }

            /**
             * On the list path this returns an unmodifiable view of the builder's current list, so
             * it reflects later changes made on this builder.
             */
            public List<LocalNetSetting>
            getLocalNetSettingsList() {
                if (this.localNetSettingsBuilder_ == null) {
                    return Collections.unmodifiableList(this.localNetSettings_);
                } else {
                    return this.localNetSettingsBuilder_.getMessageList();
                }
            }

            public int getLocalNetSettingsCount() {
                if (this.localNetSettingsBuilder_ == null) {
                    return this.localNetSettings_.size();
                } else {
                    return this.localNetSettingsBuilder_.getCount();
                }
            }

            public LocalNetSetting getLocalNetSettings(int index) {
                if (this.localNetSettingsBuilder_ == null) {
                    return this.localNetSettings_.get(index);
                } else {
                    return this.localNetSettingsBuilder_.getMessage(index);
                }
            }

            /**
             * Replaces the entry at index; on the list path a null value throws
             * NullPointerException, and an index outside 0 to count minus one fails in List.set.
             */
            public Builder setLocalNetSettings(
                    int index,
                    LocalNetSetting value) {
                if (this.localNetSettingsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.set(index, value);
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * Builds builderForValue right away, so later changes to that builder do not reach
             * this list; build throws if the entry lacks a required field.
             */
            public Builder setLocalNetSettings(
                    int index,
                    LocalNetSetting.Builder builderForValue) {
                if (this.localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end; on the list path a null value throws NullPointerException before
             * the list is copied or changed.
             */
            public Builder addLocalNetSettings(LocalNetSetting value) {
                if (this.localNetSettingsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.add(value);
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index and shifts later entries up by one; index may range from 0 to count
             * inclusive.
             */
            public Builder addLocalNetSettings(
                    int index,
                    LocalNetSetting value) {
                if (this.localNetSettingsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.add(index, value);
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * The entry is built immediately and stored as an immutable message, so the passed
             * builder can be reused afterwards.
             */
            public Builder addLocalNetSettings(
                    LocalNetSetting.Builder builderForValue) {
                if (this.localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addLocalNetSettings(
                    int index,
                    LocalNetSetting.Builder builderForValue) {
                if (this.localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends the values in iteration order after the existing entries.
             */
            public Builder addAllLocalNetSettings(
                    Iterable<? extends LocalNetSetting> values) {
                if (this.localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    GeneratedMessage.Builder.addAll(values, this.localNetSettings_);
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * On the list path the shared empty list is reinstalled and bit 0x2 cleared, so the
             * next change starts a fresh copy.
             */
            public Builder clearLocalNetSettings() {
                if (this.localNetSettingsBuilder_ == null) {
                    this.localNetSettings_ =
                            Collections.emptyList();
                    this.bitField0_ = (this.bitField0_ & ~0x00000002);
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.clear();
                }
                return this;
            }

            /**
             * Removes the entry at index and shifts later entries down by one.
             */
            public Builder removeLocalNetSettings(int index) {
                if (this.localNetSettingsBuilder_ == null) {
                    ensureLocalNetSettingsIsMutable();
                    this.localNetSettings_.remove(index);
                    onChanged();
                } else {
                    this.localNetSettingsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Switches this builder for good to field-builder mode and returns a nested builder
             * whose edits show up in this list.
             */
            public LocalNetSetting.Builder getLocalNetSettingsBuilder(
                    int index) {
                return getLocalNetSettingsFieldBuilder().getBuilder(index);
            }

            public LocalNetSettingOrBuilder getLocalNetSettingsOrBuilder(
                    int index) {
                if (this.localNetSettingsBuilder_ == null) {
                    return this.localNetSettings_.get(index);
                } else {
                    return this.localNetSettingsBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<? extends LocalNetSettingOrBuilder>
            getLocalNetSettingsOrBuilderList() {
                if (this.localNetSettingsBuilder_ != null) {
                    return this.localNetSettingsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(this.localNetSettings_);
                }
            }

            /**
             * Appends an empty LocalNetSetting and returns its builder; that entry does not count
             * as initialized until HostAddress, Ssid and EncryptKey are set.
             */
            public LocalNetSetting.Builder addLocalNetSettingsBuilder() {
                return getLocalNetSettingsFieldBuilder().addBuilder(
                        LocalNetSetting.getDefaultInstance());
            }

            public LocalNetSetting.Builder addLocalNetSettingsBuilder(
                    int index) {
                return getLocalNetSettingsFieldBuilder().addBuilder(
                        index, LocalNetSetting.getDefaultInstance());
            }

            public List<LocalNetSetting.Builder>
            getLocalNetSettingsBuilderList() {
                return getLocalNetSettingsFieldBuilder().getBuilderList();
            }

            /**
             * Creates the field builder from the current list, telling it through bit 0x2 whether
             * it already owns a mutable copy, then drops localNetSettings_ so only one store is
             * active.
             */
            private RepeatedFieldBuilder<LocalNetSetting, LocalNetSetting.Builder, LocalNetSettingOrBuilder>
            getLocalNetSettingsFieldBuilder() {
                if (this.localNetSettingsBuilder_ == null) {
                    this.localNetSettingsBuilder_ = new RepeatedFieldBuilder<LocalNetSetting, LocalNetSetting.Builder, LocalNetSettingOrBuilder>(
                            this.localNetSettings_,
                            (this.bitField0_ & 0x00000002) == 0x00000002,
                            getParentForChildren(),
                            isClean());
                    this.localNetSettings_ = null;
                }
                return this.localNetSettingsBuilder_;
            }

            public boolean hasRoomId() {
                return (this.bitField0_ & 0x00000004) == 0x00000004;
            }

            public int getRoomId() {
                return this.roomId_;
            }

            /**
             * Sets builder bit 0x4, which buildPartial maps to message bit 0x2.
             */
            public Builder setRoomId(int value) {
                this.bitField0_ |= 0x00000004;
                this.roomId_ = value;
                onChanged();
                return this;
            }

            public Builder clearRoomId() {
                this.bitField0_ = (this.bitField0_ & ~0x00000004);
                this.roomId_ = 0;
                onChanged();
                return this;
            }

            public boolean hasForwardSvrIP() {
                return (this.bitField0_ & 0x00000008) == 0x00000008;
            }

            /**
             * Decodes the stored bytes and always keeps the resulting String, whether or not they
             * were valid UTF-8, unlike ScanCode.getForwardSvrIP.
             */
            public String getForwardSvrIP() {
                Object ref = this.forwardSvrIP_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.forwardSvrIP_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Encodes a String to UTF-8 once and keeps the ByteString for later calls.
             */
            public ByteString
            getForwardSvrIPBytes() {
                Object ref = this.forwardSvrIP_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    this.forwardSvrIP_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * A null value throws NullPointerException before the field or bit 0x8 changes.
             */
            public Builder setForwardSvrIP(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000008;
                this.forwardSvrIP_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default instance's value, the empty string installed by initFields, and
             * clears bit 0x8.
             */
            public Builder clearForwardSvrIP() {
                this.bitField0_ = (this.bitField0_ & ~0x00000008);
                this.forwardSvrIP_ = getDefaultInstance().getForwardSvrIP();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given with no UTF-8 check; getForwardSvrIP decodes them later.
             */
            public Builder setForwardSvrIPBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000008;
                this.forwardSvrIP_ = value;
                onChanged();
                return this;
            }

            public boolean hasForwardSvrPort() {
                return (this.bitField0_ & 0x00000010) == 0x00000010;
            }

            public int getForwardSvrPort() {
                return this.forwardSvrPort_;
            }

            /**
             * Sets builder bit 0x10, which buildPartial maps to message bit 0x8.
             */
            public Builder setForwardSvrPort(int value) {
                this.bitField0_ |= 0x00000010;
                this.forwardSvrPort_ = value;
                onChanged();
                return this;
            }

            public Builder clearForwardSvrPort() {
                this.bitField0_ = (this.bitField0_ & ~0x00000010);
                this.forwardSvrPort_ = 0;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view shared by LocalNetSetting and its Builder; each String field also has a bytes
     * accessor with the same caching as ScanCode's ForwardSvrIP.
     */
    public interface LocalNetSettingOrBuilder
            extends MessageOrBuilder {

        boolean hasHostAddress();

        long getHostAddress();

        boolean hasSsid();

        String getSsid();

        ByteString
        getSsidBytes();

        boolean hasEncryptKey();

        String getEncryptKey();

        ByteString
        getEncryptKeyBytes();

        boolean hasIsHotspot();

        boolean getIsHotspot();
    }

    /**
     * Immutable message with required HostAddress (a 64-bit value), Ssid and EncryptKey and an
     * optional IsHotspot defaulting to false. It has no repeated field, so message and builder
     * share one bit layout: 0x1 HostAddress, 0x2 Ssid, 0x4 EncryptKey and 0x8 IsHotspot.
     */
    public static final class LocalNetSetting extends
            GeneratedMessage implements LocalNetSettingOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Parser used directly and by ScanCode's parsing constructor for each field-2 record;
         * parsePartialFrom leaves required-field checks to the caller.
         */
        public static Parser<LocalNetSetting> PARSER =
                new AbstractParser<LocalNetSetting>() {
                    public LocalNetSetting parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new LocalNetSetting(input, extensionRegistry);
                    }
                };
        private static final LocalNetSetting defaultInstance;

        static {
            // As in ScanCode, initFields must follow the noInit constructor so the string fields
            // hold "" rather than null.
            defaultInstance = new LocalNetSetting(true);
            defaultInstance.initFields();
        }

        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        public static final int HOSTADDRESS_FIELD_NUMBER = 1;
        private long hostAddress_;
        public static final int SSID_FIELD_NUMBER = 2;
        private Object ssid_;
        public static final int ENCRYPTKEY_FIELD_NUMBER = 3;
        private Object encryptKey_;
        public static final int ISHOTSPOT_FIELD_NUMBER = 4;
        private boolean isHotspot_;
        /**
         * -1 means not yet computed, 0 false and 1 true; valid to cache because the message never
         * changes.
         */
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private LocalNetSetting(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private LocalNetSetting(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LocalNetSetting getDefaultInstance() {
            return defaultInstance;
        }

        public LocalNetSetting getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Same loop as ScanCode's parsing constructor; with no repeated field there is no
         * mutable-list bit and nothing to wrap in the finally block.
         */
        private LocalNetSetting(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 as a varint, read as a 64-bit value; negative values
                        // take ten bytes on the wire.
                        case 8: {
                            this.bitField0_ |= 1;
                            this.hostAddress_ = input.readInt64();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited; the bytes are kept until getSsid
                        // decodes them.
                        case 18: {
                            this.bitField0_ |= 2;
                            this.ssid_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3 with wire type 2: 3 << 3 | 2 = 26.
                        case 26: {
                            this.bitField0_ |= 4;
                            this.encryptKey_ = input.readBytes();
                            break;
                        }
                        // Tag 32 is field 4 as a varint: 4 << 3 | 0 = 32; readBool treats any
                        // nonzero value as true.
                        case 32: {
                            this.bitField0_ |= 8;
                            this.isHotspot_ = input.readBool();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message so Builder.mergeFrom can keep what was read before
                // the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_descriptor;
        }

        protected
        GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(LocalNetSetting.class, Builder.class);
        }

        public Parser<LocalNetSetting> getParserForType() {
            return PARSER;
        }

        public boolean hasHostAddress() {
            return (this.bitField0_ & 0x00000001) == 0x00000001;
        }

        public long getHostAddress() {
            return this.hostAddress_;
        }

        public boolean hasSsid() {
            return (this.bitField0_ & 0x00000002) == 0x00000002;
        }

        /**
         * Decodes stored bytes and caches the String only when they are valid UTF-8, so invalid
         * bytes survive unchanged for getSsidBytes.
         */
        public String getSsid() {
            Object ref = this.ssid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.ssid_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String value to UTF-8 once and caches the ByteString for writeTo and
         * getSerializedSize.
         */
        public ByteString
        getSsidBytes() {
            Object ref = this.ssid_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                this.ssid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasEncryptKey() {
            return (this.bitField0_ & 0x00000004) == 0x00000004;
        }

        /**
         * Same String-or-bytes caching as getSsid.
         */
        public String getEncryptKey() {
            Object ref = this.encryptKey_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.encryptKey_ = s;
                }
                return s;
            }
        }

        public ByteString
        getEncryptKeyBytes() {
            Object ref = this.encryptKey_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                this.encryptKey_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasIsHotspot() {
            return (this.bitField0_ & 0x00000008) == 0x00000008;
        }

        public boolean getIsHotspot() {
            return this.isHotspot_;
        }

        /**
         * Defaults of an empty entry; presence bits stay clear, so has methods are false.
         */
        private void initFields() {
            this.hostAddress_ = 0L;
            this.ssid_ = "";
            this.encryptKey_ = "";
            this.isHotspot_ = false;
        }

        /**
         * Needs HostAddress, Ssid and EncryptKey; IsHotspot may be absent. Checks stop at the
         * first missing field and cache 0.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasHostAddress()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSsid()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEncryptKey()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in field-number order, then the unknown fields; getSerializedSize
         * is called first only to fill its memo.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                output.writeInt64(1, this.hostAddress_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                output.writeBytes(2, getSsidBytes());
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                output.writeBytes(3, getEncryptKeyBytes());
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                output.writeBool(4, this.isHotspot_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Example: HostAddress = 1, Ssid "ab", EncryptKey set to an empty string and IsHotspot
         * unset give 1+1 for field 1, 1+1+2 for field 2 and 1+1+0 for field 3, so 8 bytes.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if ((this.bitField0_ & 0x00000001) == 0x00000001) {
                size += CodedOutputStream
                        .computeInt64Size(1, this.hostAddress_);
            }
            if ((this.bitField0_ & 0x00000002) == 0x00000002) {
                size += CodedOutputStream
                        .computeBytesSize(2, getSsidBytes());
            }
            if ((this.bitField0_ & 0x00000004) == 0x00000004) {
                size += CodedOutputStream
                        .computeBytesSize(3, getEncryptKeyBytes());
            }
            if ((this.bitField0_ & 0x00000008) == 0x00000008) {
                size += CodedOutputStream
                        .computeBoolSize(4, this.isHotspot_);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses one complete LocalNetSetting and throws InvalidProtocolBufferException when the
         * bytes are malformed or a required field is missing.
         */
        public static LocalNetSetting parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalNetSetting parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalNetSetting parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LocalNetSetting parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LocalNetSetting parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LocalNetSetting parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads one varint-length-prefixed entry from the stream; returns null when the stream is
         * already at its end.
         */
        public static LocalNetSetting parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static LocalNetSetting parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static LocalNetSetting parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LocalNetSetting parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(
                LocalNetSetting prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of LocalNetSetting; its bits match the message's one to one, so
         * buildPartial copies them unchanged.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements LocalNetSettingOrBuilder {
            private int bitField0_;
            private long hostAddress_;
            private Object ssid_ = "";
            private Object encryptKey_ = "";
            private boolean isHotspot_;

            public static final Descriptors.Descriptor
            getDescriptor() {
                return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_descriptor;
            }

            protected
            GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(LocalNetSetting.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and clears all four presence bits.
             */
            public Builder clear() {
                super.clear();
                this.hostAddress_ = 0L;
                this.bitField0_ = (this.bitField0_ & ~0x00000001);
                this.ssid_ = "";
                this.bitField0_ = (this.bitField0_ & ~0x00000002);
                this.encryptKey_ = "";
                this.bitField0_ = (this.bitField0_ & ~0x00000004);
                this.isHotspot_ = false;
                this.bitField0_ = (this.bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * Makes an independent builder by building a partial message and merging it into a
             * fresh builder.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return RemoteControlNetParams.internal_static_tutorial_LocalNetSetting_descriptor;
            }

            public LocalNetSetting getDefaultInstanceForType() {
                return LocalNetSetting.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException unless HostAddress, Ssid and EncryptKey are all
             * present.
             */
            public LocalNetSetting build() {
                LocalNetSetting result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies values and bits straight across; the string fields hand over whichever String
             * or ByteString form is stored, both being immutable.
             */
            public LocalNetSetting buildPartial() {
                LocalNetSetting result = new LocalNetSetting(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) == 0x00000001) {
                    to_bitField0_ |= 0x00000001;
                }
                result.hostAddress_ = this.hostAddress_;
                if ((from_bitField0_ & 0x00000002) == 0x00000002) {
                    to_bitField0_ |= 0x00000002;
                }
                result.ssid_ = this.ssid_;
                if ((from_bitField0_ & 0x00000004) == 0x00000004) {
                    to_bitField0_ |= 0x00000004;
                }
                result.encryptKey_ = this.encryptKey_;
                if ((from_bitField0_ & 0x00000008) == 0x00000008) {
                    to_bitField0_ |= 0x00000008;
                }
                result.isHotspot_ = this.isHotspot_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof LocalNetSetting) {
                    return mergeFrom((LocalNetSetting) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Present fields of other overwrite this builder's values and unknown fields are
             * merged; the string fields copy the raw stored object to avoid decoding.
             */
            public Builder mergeFrom(LocalNetSetting other) {
                if (other == LocalNetSetting.getDefaultInstance())
                    return this;
                if (other.hasHostAddress()) {
                    setHostAddress(other.getHostAddress());
                }
                if (other.hasSsid()) {
                    this.bitField0_ |= 0x00000002;
                    this.ssid_ = other.ssid_;
                    onChanged();
                }
                if (other.hasEncryptKey()) {
                    this.bitField0_ |= 0x00000004;
                    this.encryptKey_ = other.encryptKey_;
                    onChanged();
                }
                if (other.hasIsHotspot()) {
                    setIsHotspot(other.getIsHotspot());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same three required fields as LocalNetSetting.isInitialized, computed fresh each
             * call because the builder can change.
             */
            public final boolean isInitialized() {
                if (!hasHostAddress()) {
                    return false;
                }
                if (!hasSsid()) {
                    return false;
                }
                if (!hasEncryptKey()) {
                    return false;
                }
                return true;
            }

            /**
             * Parses without the required-field check; on error the partial entry is merged in the
             * finally block before the exception is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                LocalNetSetting parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LocalNetSetting) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasHostAddress() {
                return (this.bitField0_ & 0x00000001) == 0x00000001;
            }

            public long getHostAddress() {
                return this.hostAddress_;
            }

            /**
             * Sets bit 0x1 and notifies any parent builder, such as a ScanCode builder that owns
             * this entry.
             */
            public Builder setHostAddress(long value) {
                this.bitField0_ |= 0x00000001;
                this.hostAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearHostAddress() {
                this.bitField0_ = (this.bitField0_ & ~0x00000001);
                this.hostAddress_ = 0L;
                onChanged();
                return this;
            }

            public boolean hasSsid() {
                return (this.bitField0_ & 0x00000002) == 0x00000002;
            }

            /**
             * Decodes the stored bytes and always keeps the String, whether or not the bytes were
             * valid UTF-8.
             */
            public String getSsid() {
                Object ref = this.ssid_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.ssid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getSsidBytes() {
                Object ref = this.ssid_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    this.ssid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * A null value throws NullPointerException before the field or bit 0x2 changes.
             */
            public Builder setSsid(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000002;
                this.ssid_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default instance's empty string and clears bit 0x2, so the entry
             * becomes uninitialized again.
             */
            public Builder clearSsid() {
                this.bitField0_ = (this.bitField0_ & ~0x00000002);
                this.ssid_ = getDefaultInstance().getSsid();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without a UTF-8 check; getSsid decodes them later.
             */
            public Builder setSsidBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000002;
                this.ssid_ = value;
                onChanged();
                return this;
            }

            public boolean hasEncryptKey() {
                return (this.bitField0_ & 0x00000004) == 0x00000004;
            }

            public String getEncryptKey() {
                Object ref = this.encryptKey_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.encryptKey_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getEncryptKeyBytes() {
                Object ref = this.encryptKey_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    this.encryptKey_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * A null value throws NullPointerException before the field or bit 0x4 changes.
             */
            public Builder setEncryptKey(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000004;
                this.encryptKey_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the empty default and clears bit 0x4, making the entry fail isInitialized
             * until EncryptKey is set again.
             */
            public Builder clearEncryptKey() {
                this.bitField0_ = (this.bitField0_ & ~0x00000004);
                this.encryptKey_ = getDefaultInstance().getEncryptKey();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given without validation; getEncryptKey decodes them on demand.
             */
            public Builder setEncryptKeyBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000004;
                this.encryptKey_ = value;
                onChanged();
                return this;
            }

            public boolean hasIsHotspot() {
                return (this.bitField0_ & 0x00000008) == 0x00000008;
            }

            public boolean getIsHotspot() {
                return this.isHotspot_;
            }

            /**
             * Sets bit 0x8, so the flag is written even when the value is false.
             */
            public Builder setIsHotspot(boolean value) {
                this.bitField0_ |= 0x00000008;
                this.isHotspot_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 0x8 and resets to false, so the flag is left out of the encoded output.
             */
            public Builder clearIsHotspot() {
                this.bitField0_ = (this.bitField0_ & ~0x00000008);
                this.isHotspot_ = false;
                onChanged();
                return this;
            }
        }
    }
}
