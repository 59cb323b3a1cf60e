package com.melrilor.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Classifies characters for ClipboardUtils.segmentAndJoin: Chinese characters become PINYIN
 * tokens whose target is their pinyin (upper case), extended Latin letters LATIN tokens with an
 * ASCII target, anything the transliterator leaves as it is an UNKNOWN token.
 */
public final class TextTokenizer {

    private static final TextTokenizer instance = new TextTokenizer();

    /** False when the platform has no Han-Latin transliterator; then nothing is segmented. */
    public final boolean available;

    private Transliterator pinyin;
    private Transliterator ascii;

    public static final class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private TextTokenizer() {
        try {
            pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
            ascii = Transliterator.getInstance("Latin-Ascii");
        } catch (Throwable e) {
            pinyin = null;
            ascii = null;
        }
        available = pinyin != null;
    }

    public static TextTokenizer getInstance() {
        return instance;
    }

    public static Token getToken(char character) {
        Token token = new Token();
        token.source = Character.toString(character);
        if (character < 128) {
            token.type = Token.LATIN;
            token.target = token.source;
        } else if (character < 0x250 || (0x1e00 <= character && character < 0x1eff)) {
            token.type = Token.LATIN;
            token.target = instance.ascii == null ? token.source : instance.ascii.transliterate(token.source);
        } else {
            token.type = Token.PINYIN;
            token.target = instance.pinyin == null ? null : instance.pinyin.transliterate(token.source);
            if (TextUtils.isEmpty(token.target) || TextUtils.equals(token.source, token.target)) {
                token.type = Token.UNKNOWN;
                token.target = token.source;
            }
        }
        return token;
    }

    /** Ends the word collected in sb: adds it as one token of the given type and empties sb. */
    public static void addToken(StringBuilder sb, ArrayList<Token> tokens, int tokenType) {
        String text = sb.toString();
        tokens.add(new Token(tokenType, text, text));
        sb.setLength(0);
    }
}
