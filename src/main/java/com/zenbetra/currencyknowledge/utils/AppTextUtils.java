/*
 * Stateless static helpers that check, clean and format strings for the UI: digit and phone
 * checks, password rules, emoji and whitespace stripping, and price, percent and large-amount
 * formatting. The validators build on each other: isValidPassword combines the length-range and
 * punctuation checks, and the four- and six-digit checks rely on isAllDigits. formatSignedPercent
 * and formatPrice go through parseDoubleSafe, so empty or malformed text becomes 0 there.
 * formatTwoDecimals and formatChineseUnits parse directly and throw on bad input. No state is kept
 * between calls.
 */
package com.zenbetra.currencyknowledge.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppTextUtils {
    /**
     * 从字符串中提取数字
     *
     * @param content 提取的字符串
     * @return 返回提取字符串中的数字
     */
    public static List<Long> extractNumbers(String content) {
        List<Long> numbers = new ArrayList<>();
        // Each maximal run of digits becomes one entry, so "a12b345" yields [12, 345]; a run too
        // large for a long makes Long.valueOf throw NumberFormatException.
        Pattern pattern = Pattern.compile("(\\d+)");
        // Null is turned into empty text, which gives an empty list instead of an exception.
        content = TextUtils.isEmpty(content) ? "" : content;
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            numbers.add(Long.valueOf(matcher.group(1).toString()));
        }
        return numbers;
    }

    /**
     * 去除字符串中所有Emoji字符
     */
    public static String removeEmoji(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Removes surrogate pairs whose high half is U+D83C or U+D83D, and symbols in
            // U+2600–U+27FF, then trims; null and empty input come back as given.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = pattern.matcher(content);
            content = emojiMatcher.replaceAll("").trim();
            return content;
        } else {
            return content;
        }
    }

    /**
     * 去除字符串中所有空格
     */
    private static String removeWhitespace(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Whitespace is removed everywhere before the trim, so "1 2\t3" becomes "123".
            Pattern spacePattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher spaceMatcher = spacePattern.matcher(content);
            content = spaceMatcher.replaceAll("").trim();
            return content;
        } else {
            return content;
        }
    }

    /**
     * 去除字符串中所有中英文标点符号
     */
    private static String removePunctuation(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Both ASCII and full-width punctuation listed in the class are stripped; characters
            // outside it, such as '-', '_' and the ASCII double quote, stay.
            Pattern enPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher enMatcher = enPattern.matcher(content);
            content = enMatcher.replaceAll("").trim();
            return content;
        } else {
            return content;
        }
    }

    /**
     * 去除EditText中的所有空格（应用场景：输入密码、验证码栏禁止输入空格）
     */
    public static void trimEditTextSpaces(EditText et) {
        if (et != null) {
            String input = et.getText().toString();
            if (!TextUtils.isEmpty(input)) {
                String handleText = removeWhitespace(input);
                // The field is rewritten only when something was removed, so the text and cursor
                // are not reset on every call; setSelection then puts the cursor after the last
                // character.
                if (!input.equals(handleText)) {
                    et.setText(handleText);
                    et.setSelection(handleText.length());
                }
            }
        }
    }

    /**
     * 判断字符是否为四位数字
     */
    public static boolean isFourDigitCode(String code) {
        // A null code throws NullPointerException from length() instead of returning false.
        return code.length() == 4 && isAllDigits(code);
    }

    /**
     * 判断字符是否为六位数字
     */
    public static boolean isSixDigitCode(String code) {
        return code.length() == 6 && isAllDigits(code);
    }

    /**
     * 判断字符是否全为数字
     */
    public static boolean isAllDigits(String number) {
        // The star also matches empty text, so "" counts as all digits; callers add their own
        // length check.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isMobileNumber(String number) {
        // matches() needs the whole string to fit: an optional '+' with digits, then 1, then one
        // of 3, 4, 5, 7 or 8, then nine more digits, which makes eleven digits after the prefix.
        String regex = "(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.compile(regex).matcher(number).matches();
    }

    /**
     * 判断字符串中是否含有ASCII标点符号以外的字符，字符串为空或含有空格时返回false
     */
    public static boolean containsNonPunctuation(String str) {
        if (TextUtils.isEmpty(str) || str.contains(" ")) {
            return false;
        }
        String regex = "\\p{Punct}+";//匹配所有的标点符号ASCII
        Pattern pattern = Pattern.compile(regex);
        boolean result = true;
        char[] arr = str.toCharArray();//将字符串转换成数组
        // Returns true at the first character that is not ASCII punctuation, so "!a" gives true
        // and "!!!" gives false; full-width punctuation counts as non-punctuation here.
        for (char c : arr) {
            Matcher matcher = pattern.matcher(c + "");
            if (matcher.matches()) {
                result = false;
            } else {
                return true;
            }
        }
        return result;
    }

    /**
     * 判断字符串长度是否在指定范围内
     */
    public static boolean isLengthInRange(int min, int max, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int length = str.length();
        // Both bounds are inclusive; null or empty text has already been rejected, whatever min
        // is.
        if (length >= min && length <= max) {
            return true;
        }
        return false;
    }


    /**
     * 判断密码是否有效，即长度为6-16位，不含空格且不全为标点符号
     */
    public static boolean isValidPassword(String password) {
        // Example: "abc123" passes, "!!!!!!" fails for being all ASCII punctuation, and "abc 123"
        // fails because of the space.
        return (isLengthInRange(6, 16, password) && containsNonPunctuation(password));
    }

    /**
     * 判断是否是六位数字
     */
    public static boolean isSixDigitNumber(String str) {
        // For non-null input this gives the same result as isSixDigitCode, with the digit test run
        // first.
        return (isAllDigits(str) && str.length() == 6);
    }


    /**
     * 设置富文本文本
     *
     * @param str 设置是为某一个指定的字符串作为文本中的链接。
     */
    public static String wrapHtmlLink(String str) {
        // The text goes between the tags unchanged, inside an anchor whose href is empty.
        return "<a href=''>" + str + "</a>";
    }

    /**
     * 保留该数字的2位小数
     */
    public static String formatTwoDecimals(String value) {
        //BigDecimal中的setScale方法，指定保留x位小数，HALF_UP，指定模式(四舍五入)。
        BigDecimal bigDecimal = new BigDecimal(Double.valueOf(value).toString());
        // Going through Double.toString keeps the shortest decimal form, so "2.675" rounds HALF_UP
        // to "2.68"; null or non-numeric text throws from Double.valueOf.
        return bigDecimal.setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * 格式化百分比
     * +表示正值  -表示负值
     */
    public static String formatSignedPercent(String value) {
        double number = parseDoubleSafe(value);
        // new BigDecimal(double) takes the exact binary value before rounding to two places. Only
        // a result above zero gets "+", so 3.456 gives "+3.46", 0 gives "0.00" and -1.2 gives
        // "-1.20".
        BigDecimal bigDecimal = new BigDecimal(number).setScale(2, RoundingMode.HALF_UP);
        if (bigDecimal.doubleValue() > 0) { //正值需要加"+"
            return "+" + bigDecimal.toString();
        } else {
            return bigDecimal.toString();
        }
    }

    /**
     * 格式化价格
     */
    public static String formatPrice(String value) {
        double number = parseDoubleSafe(value);
        //若大于1,则保留两位小数;否则保留六位小数
        int scale = number > 1 ? 2 : 6;
        // Values above 1 keep two places and all others keep six, so 1.5 gives "1.50", exactly 1
        // gives "1.000000" and 0.5 gives "0.500000".
        BigDecimal bigDecimal = new BigDecimal(Double.valueOf(number).toString());
        return bigDecimal.setScale(scale, RoundingMode.HALF_UP).toString();
    }

    /**
     * 格式化成千位分隔号
     */
    public static String formatThousands(double number) {
        // Example: 1234567.891 gives "1,234,567.89"; DecimalFormat uses its default HALF_EVEN
        // rounding and the default locale's symbols.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(number);
    }

    /**
     * 将金额转换成钱币单位(万/亿)表示
     */
    public static String formatChineseUnits(String money) {
        StringBuffer valueStr = new StringBuffer();
        BigDecimal tenThousand = new BigDecimal("10000");
        BigDecimal oneHundredMillion = new BigDecimal("100000000");
        String unit = "";//钱币单位
        String numStr = "";//金额字符串
        //四舍五入保留两位小数
        BigDecimal roundedMoney = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
        //小于一万
        if (roundedMoney.compareTo(tenThousand) == -1) {
            // Amounts below 10,000, including negatives, are returned as two-decimal text with no
            // unit. 9999.999 first rounds to 10000.00, so it skips this branch and ends as "1万".
            valueStr.append(roundedMoney.toString());
        } else if (roundedMoney.compareTo(tenThousand) == 0 && roundedMoney.compareTo(tenThousand) == 1 || roundedMoney.compareTo(oneHundredMillion) == -1) {
            // In effect this branch takes rounded amounts from 10,000 up to but not including
            // 100,000,000; for example 123456.78 divides to "12.35" with the unit 万.
            numStr = roundedMoney.divide(tenThousand, 2, RoundingMode.HALF_UP).toString();
            unit = "万";
        } else if (roundedMoney.compareTo(oneHundredMillion) == 0 || roundedMoney.compareTo(oneHundredMillion) == 1) {
            // Amounts of 100,000,000 and above are divided into units of 亿.
            numStr = roundedMoney.divide(oneHundredMillion, 2, RoundingMode.HALF_UP).toString();
            unit = "亿";
        }
        if (!TextUtils.isEmpty(numStr)) {
            int position = numStr.indexOf(".");
            if (position == -1) { //没有小数点
                valueStr.append(numStr).append(unit);
            } else {
                // Only the first decimal digit decides the output, and the rest is cut off, not
                // rounded. "12.35" becomes "12.3万", while "15.00" and "12.05" drop the fraction to
                // "15万" and "12万".
                String last = numStr.substring(position + 1, position + 2);
                if (!last.equals("0")) {
                    valueStr.append(numStr.substring(0, position + 2)).append(unit);
                } else {
                    valueStr.append(numStr.substring(0, position)).append(unit);
                }
            }
        }
        return valueStr.length() == 0 ? "0" : valueStr.toString();
    }

    /**
     * 展示手机号码时，11位号码的中间4位替换为星号
     */
    public static String maskPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.length() == 11) {
                StringBuilder phoneStringBuilder = new StringBuilder(phoneNumber);
                // Indices 3 to 6 become "****", so the first three and last four characters
                // remain; any other length is returned unchanged.
                phoneStringBuilder.replace(3, 7, "****");
                phoneNumber = phoneStringBuilder.toString();
            }
        }
        return phoneNumber;
    }

    /**
     * 除法运算，有正余数时商加1；被除数或除数为0时返回被除数
     *
     * @param dividend 被除数
     * @param divisor  除数
     */
    public static int ceilDivide(int dividend, int divisor) {
        // A zero divisor returns the dividend instead of dividing, which would throw
        // ArithmeticException. Example: 7 and 2 give 4, while -7 and 2 give -3 because the
        // remainder is negative and nothing is added.
        if (dividend == 0 || divisor == 0) return dividend;
        int result = dividend / divisor;
        if (dividend % divisor > 0) result += 1;
        return result;
    }


    /**
     * 判断是否是银行卡号 长度在16-19位之间
     */
    public static boolean isBankCardNumber(String cardNum) {
        if (!TextUtils.isEmpty(cardNum)) {
            // Only the length is checked; any characters pass, whether digits or not.
            int length = cardNum.length();
            if (length >= 16 && length <= 19) {
                return true;
            }
        }
        return false;
    }


    /**
     * 字符安全处理.截取字符串的后4位，不足4位时原样返回。
     */
    public static String getLastFourDigits(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Example: "1234567" gives "4567", while "12" comes back unchanged.
        return (input.length()) >= 4 ? input.substring(input.length() - 4, input.length()) : input;
    }

    /**
     * 判断指定的value是否在原始list中
     *
     * @param value        指定的value
     * @param originalList 原始的list，以逗号分开(比如：“46,41”，代表了两个数值)
     * @return true：在List中，false：不在list中
     */
    public static boolean isValueInCommaList(String value, String originalList) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(originalList)) {
            //两个字符串相等
            if (TextUtils.equals(value, originalList)) {
                return true;
            }
            //原始list，如果有逗号的话
            String[] strs = originalList.split(",");
            if (strs != null && strs.length > 0) {
                List<String> typeList = Arrays.asList(strs);
                return typeList.contains(value);
            }
        }
        return false;
    }

    /**
     * 将科学计数法转换成实际数字字符串
     */
    public static String toPlainDecimal(double value) {
        // String.valueOf gives the shortest decimal form, so 1.0E-5 becomes "0.00001" and 100.0
        // becomes "100" once trailing zeros are stripped.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        return bigDecimal.stripTrailingZeros().toPlainString();
    }

    /**
     * 把文件的路径或者uri字符串转为Uri
     */
    public static Uri toUri(String pathUri){
        Uri uri=null;
        if(!TextUtils.isEmpty(pathUri)){
            File file=new File(pathUri);
            // A path to an existing regular file gets a file Uri; anything else, including a
            // missing path, is parsed as a Uri string, and empty input returns null.
            if(file!=null&&file.isFile()){
                uri=Uri.fromFile(file);
            }else{
                uri= Uri.parse(pathUri);
            }
        }
        return uri;
    }


    /**
     * 将字符串转换为double，为空或非法时返回0
     * @param data 数值
     */
    public static double parseDoubleSafe(String data) {
        double temp = 0.0;
        try {
            if (!TextUtils.isEmpty(data)) {
                // BigDecimal accepts forms such as "1e3" but rejects surrounding spaces; any
                // exception leaves the 0.0 default.
                BigDecimal bigDecimal = new BigDecimal(data);
                temp = bigDecimal.doubleValue();
            }
        } catch (Exception e) {
        }
        return temp;
    }
}
