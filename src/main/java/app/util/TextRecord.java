/*
 * Decodes the payload of an NFC NDEF text record. The parser reads the status byte, picks UTF-8 or
 * UTF-16 from it, splits off the language code by its length, and decodes the rest as the text.
 * Only the text is kept in the TextRecord.
 */
package app.util;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

public class TextRecord {
    /**
     * The text encoded in the NFC tag
     */
    private final String text;

    /**
     * @return the encoded text
     */
    public String getText()
    {
        return text;
    }

    /**
     * A private constructor that is called by the
     * factory method to create an instance of this object.
     */
    private TextRecord(Charset charset, String languageCode, String text)
    {
        this.text = text;
    }

    public static class TextRecordParser
    {
        private NdefRecord record;

        public TextRecordParser(NdefRecord record)
        {
            this.record = record;
        }

        private Charset getCharset(byte firstByte)
        {
            // (byte)0x80 is -128. Both operands widen to int with sign extension, so the result is
            // zero exactly when bit 7 of firstByte is clear.
            boolean utf8 = 0 == (firstByte & (byte)0x80);
            if (utf8)
                return Charset.forName("UTF-8");
            else
                return Charset.forName("UTF-16");
        }

        private byte getLanguageLength(byte firstByte)
        {
            // Keeping the low five bits limits the language code to 0 to 31 bytes.
            return (byte)(firstByte & 0x1f);
        }

        private String getLanguage(byte firstByte, byte[] payload, Charset charset)
        {
            int languageLength = getLanguageLength(firstByte);
            byte[] languageBytes = new byte[languageLength];

            // The language code starts right after the status byte and is decoded with the body's
            // charset.
            System.arraycopy(payload, 1, languageBytes, 0, languageLength);

            return new String(languageBytes, charset);
        }

        private String getTextBody(byte firstByte, byte[] payload, Charset charset)
        {
            int languageLength = getLanguageLength(firstByte);
            // A payload of 8 bytes with status 0x02 gives a language code in bytes 1–2 and a
            // 5-byte body in bytes 3–7.
            int textBodyLength = payload.length - languageLength - 1;
            byte[] textBodyBytes = new byte[textBodyLength];

            System.arraycopy(payload, languageLength + 1, textBodyBytes, 0, textBodyLength);

            return new String(textBodyBytes, charset);
        }

        public TextRecord parse()
        {
            byte[] payload = record.getPayload();

            /*
             * payload[0] is the status byte:
             * bit 7 selects the text encoding (0: UTF-8, 1: UTF-16),
             * the low five bits hold the length of the language code.
             */

            if (payload.length == 0) throw new IllegalArgumentException("NdefRecord does not contain payload");

            byte firstByte = payload[0];
            // This check keeps textBodyLength from going negative. A payload exactly one longer
            // than the language code parses to empty text.
            if (getLanguageLength(firstByte) + 1 > payload.length)
                throw new IllegalArgumentException("NdefRecord payload is shorter than its language code");
            Charset charset = getCharset(firstByte);
            String language = getLanguage(firstByte, payload, charset);
            String text = getTextBody(firstByte, payload, charset);

            return new TextRecord(charset, language, text);
        }
    }
}
