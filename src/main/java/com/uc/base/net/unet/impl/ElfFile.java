package com.uc.base.net.unet.impl;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the section headers of a 32- or 64-bit ELF file (a native library), so a section can be
 * found by name and read through the file's channel. The file stays open until close().
 */
public class ElfFile implements Closeable {

    public static final int EI_NIDENT = 16;
    public static final int EI_CLASS = 4;
    public static final int EI_DATA = 5;
    public static final int ELFCLASS32 = 1;
    public static final int ELFCLASS64 = 2;
    public static final int ELFDATA2LSB = 1;
    public static final int ELFDATA2MSB = 2;

    /** One section header; the address, offset and size fields are widened to long for both classes. */
    public static class SectionHeader {
        public int shName;
        public int shType;
        public long shFlags;
        public long shAddr;
        public long shOffset;
        public long shSize;
        public int shLink;
        public int shInfo;
        public long shAddrAlign;
        public long shEntSize;
        public String shNameStr;
    }

    private final FileInputStream inputStream;
    private final FileChannel channel;
    public final ByteOrder byteOrder;
    public final boolean is64Bit;
    public final SectionHeader[] sectionHeaders;
    private final Map<String, SectionHeader> sectionsByName = new HashMap<>();

    public ElfFile(File file) throws IOException {
        inputStream = new FileInputStream(file);
        channel = inputStream.getChannel();
        try {
            ByteBuffer ident = ByteBuffer.allocate(EI_NIDENT);
            readUntilLimit(channel, ident, "failed to read elf ident.");
            if (ident.get(0) != 0x7f || ident.get(1) != 'E' || ident.get(2) != 'L' || ident.get(3) != 'F') {
                throw new IOException("not an elf file: " + file);
            }
            int elfClass = ident.get(EI_CLASS);
            if (elfClass != ELFCLASS32 && elfClass != ELFCLASS64) {
                throw new IOException("bad elf class: " + elfClass);
            }
            is64Bit = elfClass == ELFCLASS64;
            int data = ident.get(EI_DATA);
            if (data == ELFDATA2LSB) {
                byteOrder = ByteOrder.LITTLE_ENDIAN;
            } else if (data == ELFDATA2MSB) {
                byteOrder = ByteOrder.BIG_ENDIAN;
            } else {
                throw new IOException("bad elf data encoding: " + data);
            }

            // Rest of the header after e_ident: 36 bytes for 32-bit, 48 for 64-bit.
            ByteBuffer header = ByteBuffer.allocate(is64Bit ? 48 : 36);
            header.order(byteOrder);
            readUntilLimit(channel, header, "failed to read elf header.");
            header.getShort(); // e_type
            header.getShort(); // e_machine
            header.getInt(); // e_version
            long shOff;
            if (is64Bit) {
                header.getLong(); // e_entry
                header.getLong(); // e_phoff
                shOff = header.getLong();
            } else {
                header.getInt(); // e_entry
                header.getInt(); // e_phoff
                shOff = header.getInt() & 0xffffffffL;
            }
            header.getInt(); // e_flags
            header.getShort(); // e_ehsize
            header.getShort(); // e_phentsize
            header.getShort(); // e_phnum
            int shEntSize = header.getShort() & 0xffff;
            int shNum = header.getShort() & 0xffff;
            int shStrNdx = header.getShort() & 0xffff;

            sectionHeaders = new SectionHeader[shNum];
            ByteBuffer entry = ByteBuffer.allocate(shEntSize);
            entry.order(byteOrder);
            for (int i = 0; i < shNum; i++) {
                channel.position(shOff + (long) i * shEntSize);
                ((Buffer) entry).clear();
                readUntilLimit(channel, entry, "failed to read section header " + i + ".");
                sectionHeaders[i] = readSectionHeader(entry);
            }

            if (shStrNdx > 0 && shStrNdx < shNum) {
                SectionHeader names = sectionHeaders[shStrNdx];
                ByteBuffer nameTable = ByteBuffer.allocate((int) names.shSize);
                channel.position(names.shOffset);
                readUntilLimit(channel, nameTable, "failed to read section name table.");
                byte[] table = nameTable.array();
                for (SectionHeader section : sectionHeaders) {
                    if (section.shName >= 0 && section.shName < table.length) {
                        int end = section.shName;
                        while (end < table.length && table[end] != 0) {
                            end++;
                        }
                        section.shNameStr = new String(table, section.shName, end - section.shName, StandardCharsets.US_ASCII);
                        sectionsByName.put(section.shNameStr, section);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    private SectionHeader readSectionHeader(ByteBuffer entry) {
        SectionHeader section = new SectionHeader();
        section.shName = entry.getInt();
        section.shType = entry.getInt();
        if (is64Bit) {
            section.shFlags = entry.getLong();
            section.shAddr = entry.getLong();
            section.shOffset = entry.getLong();
            section.shSize = entry.getLong();
            section.shLink = entry.getInt();
            section.shInfo = entry.getInt();
            section.shAddrAlign = entry.getLong();
            section.shEntSize = entry.getLong();
        } else {
            section.shFlags = entry.getInt() & 0xffffffffL;
            section.shAddr = entry.getInt() & 0xffffffffL;
            section.shOffset = entry.getInt() & 0xffffffffL;
            section.shSize = entry.getInt() & 0xffffffffL;
            section.shLink = entry.getInt();
            section.shInfo = entry.getInt();
            section.shAddrAlign = entry.getInt() & 0xffffffffL;
            section.shEntSize = entry.getInt() & 0xffffffffL;
        }
        return section;
    }

    /** The section with this name, or null. */
    public SectionHeader getSectionHeaderByName(String name) {
        return sectionsByName.get(name);
    }

    public FileChannel getChannel() {
        return channel;
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    /** Fills buffer from the channel's position up to its limit; end of file first throws with message. */
    public static void readUntilLimit(FileChannel channel, ByteBuffer buffer, String message) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) == -1) {
                throw new IOException(message);
            }
        }
        ((Buffer) buffer).flip();
    }

    /** The bytes up to the first zero byte (or all of them), as text. */
    public static String readCString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.US_ASCII);
    }

    /** Lower-case hex digits of the bytes, two per byte. */
    public static String hexByteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
