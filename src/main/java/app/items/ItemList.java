/*
 * Holds a list of Item entries that is parsed from a stream, built through ItemListBuilder and
 * written out with a cached size. PARSER runs the stream constructor, which collects field 1
 * entries and keeps other fields as unknownFields; the builder merges messages or streams into its
 * list, and buildPartial hands that list to a new ItemList. Lists are shared rather than copied,
 * so bit 1 of bitField0_ marks a builder-owned mutable copy, and buildPartial freezes it before
 * sharing.
 */
package app.items;

import app.account2.DateTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends q8.h implements q8.q_2 {
    /**
     * A failed parse carries the partly read ItemList on the thrown exception, which
     * mergeFromStream then recovers.
     */
    public static q8.r_2<ItemList> PARSER = new q8.b_2() {
        @Override
        public Object a(q8.d_2 input, q8.f_2 extensionRegistry) throws q8.j_2 {
            return new ItemList(input, extensionRegistry, null);
        }
    };
    public static final ItemList defaultInstance = new ItemList();
    /**
     * Cached answer of f(): -1 unknown, 1 true, 0 false; memoizedSerializedSize likewise holds the
     * result of b() or -1.
     */
    public byte memoizedIsInitialized;
    public int memoizedSerializedSize;
    public List<Item> techs_;
    public final q8.c_2 unknownFields;

    static {
        // The no-argument constructor leaves techs_ unset, so the shared empty instance gets an
        // immutable empty list here.
        defaultInstance.techs_ = Collections.emptyList();
    }

    public ItemList(q8.h.b_2 builder, DateTimeUtils dateTimeUtils) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.g;
    }

    public static ItemListBuilder newBuilder(ItemList itemList) {
        ItemListBuilder builder = new ItemListBuilder();
        builder.mergeFromItemList(itemList);
        return builder;
    }

    public static final class ItemListBuilder extends q8.h.b_2 implements q8.q_2 {
        // Bit 1 is set while techs_ is a private mutable copy
        public int bitField0_;
        public List<Item> techs_ = Collections.emptyList();

        public ItemListBuilder mergeFromItemList(ItemList itemList) {
            if (itemList == ItemList.defaultInstance) {
                return this;
            }
            if (!itemList.techs_.isEmpty()) {
                // An empty builder list simply adopts the incoming list and clears bit 1, so a
                // later merge copies it before adding instead of writing into that shared list.
                if (this.techs_.isEmpty()) {
                    this.techs_ = itemList.techs_;
                    this.bitField0_ &= -2;
                } else {
                    // Copy on first write: a shared list of 2 plus 3 incoming entries becomes a
                    // new ArrayList of 5 with bit 1 set, and later merges append to it directly.
                    if ((this.bitField0_ & 1) != 1) {
                        this.techs_ = new ArrayList<>(this.techs_);
                        this.bitField0_ |= 1;
                    }
                    this.techs_.addAll(itemList.techs_);
                }
            }
            this.g = this.g.h(itemList.unknownFields);
            return this;
        }

        public ItemListBuilder mergeFromStream(q8.d_2 input, q8.f_2 extensionRegistry) throws q8.j_2 {
            ItemList unfinished = null;
            ItemList parsed;
            try {
                try {
                    parsed = (ItemList) ((q8.b_2) ItemList.PARSER).a(input, extensionRegistry);
                } catch (q8.j_2 e) {
                    unfinished = (ItemList) e.g;
                    throw e;
                }
            } catch (Throwable th) {
                // Keep whatever was read before the failure
                if (unfinished != null) {
                    mergeFromItemList(unfinished);
                }
                throw th;
            }
            // Parsed content is merged after whatever the builder already holds, so repeated calls
            // append.
            if (parsed != null) {
                mergeFromItemList(parsed);
            }
            return this;
        }

        @Override
        public q8.p_2 a() {
            ItemList buildPartial = buildPartial();
            if (buildPartial.f()) {
                return buildPartial;
            }
            throw new q8.v();
        }

        @Override
        public Object clone() {
            // clone and i_4 both merge a snapshot into a new builder; buildPartial has just frozen
            // the list and cleared bit 1, so both builders share one read-only list and each
            // copies it on its next merge.
            ItemListBuilder create = new ItemListBuilder();
            create.mergeFromItemList(buildPartial());
            return create;
        }

        @Override
        public q8.a_2.a_3 h_3(q8.d_2 input, q8.f_2 extensionRegistry) throws q8.j_2 {
            return mergeFromStream(input, extensionRegistry);
        }

        @Override
        public q8.h.b_2 i_4() {
            ItemListBuilder builder = new ItemListBuilder();
            builder.mergeFromItemList(buildPartial());
            return builder;
        }

        @Override
        public q8.p_2.a_2 o(q8.d_2 input, q8.f_2 extensionRegistry) throws q8.j_2 {
            return mergeFromStream(input, extensionRegistry);
        }

        @Override
        public q8.h.b_2 j(q8.h message) {
            return mergeFromItemList((ItemList) message);
        }

        public ItemList buildPartial() {
            ItemList itemList = new ItemList(this, null);
            // Freezing the owned copy keeps later merges from changing the built ItemList, because
            // with bit 1 cleared the builder copies before its next add.
            if ((this.bitField0_ & 1) == 1) {
                this.techs_ = Collections.unmodifiableList(this.techs_);
                this.bitField0_ &= -2;
            }
            itemList.techs_ = this.techs_;
            return itemList;
        }
    }

    public ItemList() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = q8.c_2.g;
    }

    @Override
    public int b() {
        // For two entries the size is their two q8.e_2.e(1, item) values plus
        // unknownFields.size(), computed once and then cached.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.techs_.size(); i3++) {
            i2 += q8.e_2.e(1, this.techs_.get(i3));
        }
        int size = this.unknownFields.size() + i2;
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public q8.p_2.a_2 c() {
        return new ItemListBuilder();
    }

    @Override
    public q8.p_2.a_2 e() {
        return newBuilder(this);
    }

    public ItemListBuilder toBuilderFromInstance() {
        return newBuilder(this);
    }

    @Override
    public final boolean f() {
        // Any stored value other than 1 or 0, including the starting -1, falls through and is
        // replaced by 1.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void g(q8.e_2 output) {
        b();
        for (int i = 0; i < this.techs_.size(); i++) {
            // Entries go out in list order under field number 1, followed by the unknown fields.
            output.r(1, this.techs_.get(i));
        }
        output.u(this.unknownFields);
    }

    public ItemList(q8.d_2 input, q8.f_2 extensionRegistry, DateTimeUtils dateTimeUtils) throws q8.j_2 {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.techs_ = Collections.emptyList();
        // Unrecognised fields pass through codedOutput into bytesOutput and become unknownFields
        // when parsing stops, on success or on failure.
        q8.c_2.b_2 bytesOutput = q8.c_2.p();
        q8.e_2 codedOutput = q8.e_2.k(bytesOutput, 1);
        boolean done = false;
        int mutableBits = 0;
        while (!done) {
            try {
                try {
                    int tag = input.o();
                    // Tag 0, or a tag for which input.r returns false, ends the loop.
                    if (tag != 0) {
                        // Field 1, length-delimited
                        if (tag == 10) {
                            if ((mutableBits & 1) != 1) {
                                this.techs_ = new ArrayList<>();
                                mutableBits |= 1;
                            }
                            this.techs_.add(input.h(Item.PARSER, extensionRegistry));
                            continue;
                        }
                        if (input.r(tag, codedOutput)) {
                            continue;
                        }
                    }
                    done = true;
                } catch (q8.j_2 e) {
                    // The partly built ItemList rides on the exception so mergeFromStream can keep
                    // the entries read so far; IOExceptions are wrapped the same way.
                    e.g = this;
                    throw e;
                } catch (IOException e2) {
                    q8.j_2 exception = new q8.j_2(e2.getMessage());
                    exception.g = this;
                    throw exception;
                }
            } catch (Throwable th) {
                // The list is frozen and unknownFields filled even on failure, so the object
                // attached to the exception can still be merged by mergeFromStream.
                if ((mutableBits & 1) == 1) {
                    this.techs_ = Collections.unmodifiableList(this.techs_);
                }
                try {
                    codedOutput.j();
                } catch (IOException unused) {
                } finally {
                    this.unknownFields = bytesOutput.h();
                }
                throw th;
            }
        }
        if ((mutableBits & 1) == 1) {
            this.techs_ = Collections.unmodifiableList(this.techs_);
        }
        try {
            codedOutput.j();
        } catch (IOException unused2) {
        } finally {
            this.unknownFields = bytesOutput.h();
        }
    }
}
