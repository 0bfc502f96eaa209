/*
 * Static helpers that convert between strings, bytes, hex text and numbers, read or set single
 * bits of an int, compare strings, and extract 12-hex-digit MAC strings from free text. The
 * methods stand alone, except that IsCheckStr builds on StrToByteArray. Byte conversions use the
 * platform default charset unless StringToByte2 is given a charset name. Null handling differs per
 * method: some return null, "", -1 or 0, while Str2HexStr, HexStr2Str, GetMacsFormStr,
 * StringToByte2 and ListToByte throw on a null argument.
 */
package com.clj.blesample._function;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CharUtil {


    private final static String TAG = "CharUtil";


    public static byte[] StrToByteArray(String str)
    {
        if(str == null){
            return null;
        }
        return str.getBytes();
    }


    public static String ByteToStr(byte[] src){

        if(src == null){
            return null;
        }
        return new String(src);
    }

    public static String ByteToHexStr(byte[] src){
        if(src == null || src.length <= 0)  return "";

        String sLog = "";
        for(int i = 0;i<src.length;i++){
            // Masking maps each byte to 0..255, so negative bytes still print as two digits, and
            // every byte is followed by a space; e.g. {0x0A, (byte)0xFF} gives "0a ff ".
            sLog = String.format("%s%02x ",sLog,src[i] & 0x000000ff);
        }
        return sLog;
    }

    /**
     * Parses the text as base 16, so "1A" gives 26. Null or empty gives -1, and non-hex text
     * throws NumberFormatException.
     */
    public static int XTHH_DectoBCD(String src){

        if(src == null || src.length() <= 0)  return -1;

        return Integer.parseInt(src,16);

    }

    /**
     * True when every byte of src occurs somewhere in type; e.g. src "abc" with type "abcdef" is
     * true, but "abz" is false. An empty src is false and an empty type is true.
     */
    public static boolean IsCheckStr(String src, String type){

        if(src == null || type == null)  return false;
        if(src != null){
            if(src.length() <= 0)  return false;
        }
        if(type != null){
            if(type.length() <= 0)  return true;
        }


        byte[] bSrc = CharUtil.StrToByteArray(src);
        byte[] bType = CharUtil.StrToByteArray(type);

        if(bSrc == null || bType == null)  return false;

        for(int j=0;j<bSrc.length;j++){

            boolean bOK = false;
            for(int i = 0;i < bType.length;i++){

                // Comparison is per byte, so a multi-byte character passes only if each of its
                // bytes appears somewhere in type.
                if(bSrc[j] ==( bType[i])){
                    bOK = true;
                }

            }

            if(!bOK){
                return false;
            }
        }

        return true;

    }

    public static String Itoa(int i) {
     return Integer.toString(i);
    }

    /**
     * Null, empty or unparsable text all give 0, so a result of 0 cannot tell "0" from bad input.
     */
    public static int Atoi(String str){
        try {


            if(str == null || str.length() <= 0)  return 0;

            return Integer.parseInt(str);
        }catch (Exception ex){
            return 0;
        }

    }

    /**
     * Unlike Atoi this has no catch, so "12x" throws NumberFormatException, while null or empty
     * still gives 0.
     */
    public static long Atol(String str){

        if(str == null || str.length() <= 0)  return 0;
        return Long.parseLong(str);
    }

    /**
     * Returns null when the charset name is unsupported. A null str throws.
     */
    public static byte[] StringToByte2(String str,String code) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes(code);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String Str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // The high nibble is written first, then the low one, always in uppercase; e.g. "A"
            // (byte 0x41) gives "41". The 0x0f0 mask drops the sign bits of negative bytes before
            // shifting.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    public static String HexStr2Str(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        // Two digits make one byte and an odd trailing digit is dropped; e.g. "4142" gives "AB".
        // Lookup is against uppercase digits only.
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    public static String StrReverse(String s){
        if(s == null) return s;

        if(s.length() <= 1) return s;

        StringBuffer sb = new StringBuffer();
        char[] ch = s.toCharArray();
        for(int i=ch.length-1; i>=0; i--){
            sb.append(ch[i]);
        }
        return sb.toString();
    }

    public static int GetIntBit(int nValue, int nBitPos){

        // Positions of 32 and above give -1; otherwise the result is the bit's value, e.g.
        // GetIntBit(5, 2) is 1 and GetIntBit(5, 1) is 0.
        if(nBitPos >= 32)  return -1;

        if((nValue >> nBitPos&1) == 1){
            return 1;
        }

        return 0;
    }

    /**
     * ORs in or ANDs out a single bit; e.g. SetIntBit(5, 1, true) is 7 and SetIntBit(5, 0, false)
     * is 4.
     */
    public static int SetIntBit(int nValue, int nBitPos, boolean bBit){

        if(nBitPos >= 32)  return -1;

        int i = 0;

        if(bBit){

            int mask = 1<<nBitPos;

         i = nValue|mask;
        }else{
            int mask = ~(1<<nBitPos);

            i = nValue&mask;
        }

        return i;
    }


    public static boolean Strcmp(String src1, String src2, boolean ignore){

        // Two nulls count as equal, and exactly one null counts as unequal; the ignore flag picks
        // case-insensitive comparison.
        if(src1 == null && src2 == null) return true;

        if(src1 == null || src2 == null)  return false;

        if(src1.length() == 0 && src2.length() == 0)  return true;

        if(ignore){
            if(src1.equalsIgnoreCase(src2))
            {
                return true;
            }else{
                return false;
            }
        }else{
            if(src1.equals(src2))
                return true;
            else
                return false;
        }

    }

    /**
     * Keeps only hex digits, then cuts them into consecutive 12-character pieces and drops a
     * shorter remainder; e.g. "AA:BB:CC:DD:EE:FF,11-22" yields one entry, "AABBCCDDEEFF". A null
     * src throws.
     */
    public static List<String> GetMacsFormStr(String src){
        String strFind = "1234567890ABCDEFabcdef";

        String strResult = "";
        for(int i =0;i<src.length();i++){
            String fSrc = src.substring(i, i + 1);

            if(strFind.indexOf(fSrc) != -1){
                strResult += fSrc;
            }

        }

        List<String> list = new ArrayList<>();

        for(int i=0;i<strResult.length()/12;i++){
            String fSrc = strResult.substring(i*12, i*12+12);
            list.add(fSrc);
        }

        return list;
    }


    /**
     * An empty list gives null. Each value keeps only its low 8 bits, e.g. 300 becomes 44.
     */
    public static byte[] ListToByte(List<Integer> list){

        if(list.size() <= 0) return null;

        byte[] arrayResult = new byte[list.size()];

        int iIndex = 0;
        // The loop variable only steps through the indices; the value read from arrayResult is
        // replaced before it is stored.
        for(byte it : arrayResult)
        {
            it = (byte)list.get(iIndex).intValue();

            arrayResult[iIndex] = it;
            ++iIndex;
        }

        return  arrayResult;
    }


    /**
     * Keeps hex digits in order without splitting or checking length, so "aa-bb" gives "aabb".
     * Null or empty gives "".
     */
    public static String GetMacFormStr(String src){
        String sResult = "";
        if(src == null || src.length() <= 0){
            return sResult;
        }
        for(int i=0;i<src.length();i++){
            if(src.charAt(i) == '0' || src.charAt(i) == '1' || src.charAt(i) == '2' || src.charAt(i) == '3' || src.charAt(i) == '4'
            || src.charAt(i) == '5' || src.charAt(i) == '6' || src.charAt(i) == '7' || src.charAt(i) == '8' || src.charAt(i) == '9'
            || src.charAt(i) == 'a' || src.charAt(i) == 'b' || src.charAt(i) == 'c' || src.charAt(i) == 'd' || src.charAt(i) == 'e'
            || src.charAt(i) == 'f' || src.charAt(i) == 'A' || src.charAt(i) == 'B' || src.charAt(i) == 'C' || src.charAt(i) == 'D'
            || src.charAt(i) == 'E' || src.charAt(i) == 'F'){
                sResult += src.charAt(i);
            }
        }
        return sResult;
    }


}
