/*
 * Static helpers shared across screens, mostly stateless: date and time conversion between string
 * patterns, epoch milliseconds and Date, rounding and truncating numbers, and small UI and system
 * utilities such as dialogs, snackbars, the keyboard, local broadcasts, connectivity and
 * geocoding. The pre-order checks pass a timestamp through formatUnknownDateTime, which reduces it
 * to a dd-MM-yyyy day string, then through convertStringDateToDate. They compare the result with
 * todayDate, a midnight Date computed once when the class is initialized. Most parsing helpers
 * catch their exception, print it and return null, 0, an empty string, the input or the current
 * time instead of throwing. Callers must check for those fallbacks. The only shared state is df
 * and todayDate.
 */
package com.alrovik.partner1.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.alrovik.partner1.R;
import com.alrovik.partner1.models.TransactionReasonModel;
import com.alrovik.partner1.models.User;
import com.alrovik.partner1.utils.Constants;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonFunctions {

  /**
   * Formats with at most two fraction digits and drops trailing zeros, so 3.0 becomes "3" and 2.5
   * stays "2.5". DecimalFormat's default half-even rounding applies, and this one instance is
   * shared by every caller.
   */
  public static DecimalFormat df = new DecimalFormat("#.##");

  /**
   * Builds a new list on each call. Each entry pairs a short code with its display text, in the
   * order shown, ending with the catch-all "Others".
   */
  public static ArrayList<TransactionReasonModel> getTransactionReason() {
    final ArrayList<TransactionReasonModel> arrayList = new ArrayList<>();
    arrayList.add(new TransactionReasonModel("Emigration", "Emigrating"));
    arrayList.add(new TransactionReasonModel("Gifting", "Gifting or loaning money to family member"));
    arrayList.add(new TransactionReasonModel("Inheritance", "Inheritance"));
    arrayList.add(new TransactionReasonModel("Investments", "Making or selling overseas investments"));
    arrayList.add(new TransactionReasonModel("Expenditure", "Moving money between own accounts for general expenditure"));
    arrayList.add(new TransactionReasonModel("Expenses", "Overseas medical expenses"));
    arrayList.add(new TransactionReasonModel("HolidayExpenses", "Paying for holiday accommodation or other holiday related expenses"));
    arrayList.add(new TransactionReasonModel("BillPays", "Paying overseas bills"));
    arrayList.add(new TransactionReasonModel("Taxes", "Paying overseas tax"));
    arrayList.add(new TransactionReasonModel("Property", "Property purchase/sale"));
    arrayList.add(new TransactionReasonModel("Pension", "Receiving pension"));
    arrayList.add(new TransactionReasonModel("Employment", "Receiving salary for overseas employment"));
    arrayList.add(new TransactionReasonModel("Weddings", "Weddings"));
    arrayList.add(new TransactionReasonModel("Others", "Other"));
    return arrayList;
  }

  /**
   * new BigDecimal(float) keeps the exact binary value of the float before rounding half-up to two
   * places. So 2.675f, stored as about 2.67499995, rounds to 2.67 rather than 2.68.
   */
  public static BigDecimal formatTo2Digit(float value) {
    BigDecimal bigDecimal = new BigDecimal(value);
    bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
    return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
  }

  /**
   * Returns a copy rounded half-up to two places, so 1.005 gives 1.01 and 1.004 gives 1.00. A null
   * value throws NullPointerException.
   */
  public static BigDecimal formatTo2DigitBigDecimal(BigDecimal value) {
    value.setScale(2, BigDecimal.ROUND_HALF_UP);
    return value.setScale(2, BigDecimal.ROUND_HALF_UP);
  }

  /**
   * Builds a non-cancelable dialog from progress_dialog_layout, and a null or empty message keeps
   * the layout's own text. The transparent window background and zero dim leave only the inflated
   * layout visible. The dialog is created but not shown, so callers show and dismiss it.
   */
  public static AlertDialog customProgressDialog(Context context, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = layoutInflater.inflate(R.layout.progress_dialog_layout, null);
    final TextView tvMessage = layout.findViewById(R.id.tvMessage);
    if (!Validators.isNullOrEmpty(message)) {
      tvMessage.setText(message);
    }
    builder.setView(layout);
    builder.setCancelable(false);
    AlertDialog alertDialog = builder.create();
    alertDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    alertDialog.getWindow().setDimAmount(0f);
    return alertDialog;
  }

  /**
   * Joins the arguments in order with no separator. StringBuilder appends a null element as the
   * text "null".
   */
  public static String StringAppender(String... data) {
    StringBuilder stringBuilder = new StringBuilder();
    for (String val : data) {
      stringBuilder.append(val);
    }

    return stringBuilder.toString();
  }

  /**
   * Each row becomes a JSONObject keyed by the lower-cased column label; JDBC columns are numbered
   * from 1, hence i + 1. A SQL NULL reaches put as null, which removes the key, so such columns
   * are absent from the object rather than present as null.
   */
  public static JSONArray convertToJSONArray(ResultSet resultSet) throws Exception {
    JSONArray jsonArray = new JSONArray();

    while (resultSet.next()) {
      int total_rows = resultSet.getMetaData().getColumnCount();
      JSONObject obj = new JSONObject();

      for (int i = 0; i < total_rows; i++) {
        obj.put(resultSet.getMetaData().getColumnLabel(i + 1).toLowerCase(), resultSet.getObject(i + 1));
      }

      jsonArray.put(obj);
    }

    return jsonArray;
  }

  /**
   * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex digits.
   * Masking with 0xFF turns each negative byte into its 0–255 value, so every byte prints as
   * exactly two digits. An empty string is returned only when the MD5 algorithm is unavailable.
   */
  public static String md5(String s) {
    try {
      // Create MD5 Hash
      MessageDigest digest = java.security.MessageDigest
          .getInstance("MD5");
      digest.update(s.getBytes());
      byte[] messageDigest = digest.digest();

      // Create Hex String
      StringBuffer hexString = new StringBuffer();
      for (byte aMessageDigest : messageDigest)
        hexString.append(String.format("%02x", 0xFF & aMessageDigest));
      return hexString.toString();

    } catch (NoSuchAlgorithmException e) {
      return "";
    }
  }

  /**
   * Exceptions, such as one from a null view or activity, are caught and printed rather than
   * thrown.
   */
  public static void hideKeyboard(Activity activity, View view) {
    try {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * toggleSoftInputFromWindow toggles, so calling this while the keyboard is already visible can
   * hide it. SHOW_FORCED keeps an opened keyboard up until it is explicitly hidden.
   */
  public static void openKeyboard(Activity activity, View view) {
    try {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Treats ms as epoch milliseconds and formats them in the device's default time zone and locale.
   */
  public static String convertMsToDesiredFormat(long ms, String desireFormat) {
    SimpleDateFormat desiredDateFormatter = new SimpleDateFormat(desireFormat, Locale.getDefault());
    Date date = new Date(ms);
    return desiredDateFormatter.format(date);
  }

  /**
   * Parses data with currentFormat and reformats it with desireFormat. When desireFormat matches
   * one of the five day-month patterns below, ignoring case, the result is rebuilt with an
   * unpadded ordinal day. Returns null if data does not match currentFormat, and returns the plain
   * reformatted string for any other desireFormat.
   */
  public static String formatUnknownDateTime(final String data, final String currentFormat, final String desireFormat) {

    DateFormat ourDateFormat = new SimpleDateFormat(currentFormat, Locale.getDefault());
    DateFormat desiredDateFormatter = new SimpleDateFormat(desireFormat, Locale.getDefault());

    String convertedTime = null;
    try {
      Date dates = ourDateFormat.parse(data);
      convertedTime = desiredDateFormatter.format(dates);

      // Re-parsing the reformatted string gives a Date whose day of month, read through Calendar,
      // picks the suffix.
      Date dateNew = desiredDateFormatter.parse(convertedTime);

      SimpleDateFormat sdf;
      if (desireFormat.equalsIgnoreCase("dd MMM yyyy")) {
        String suffix;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNew);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Days 11 to 18 take "th". Other days use their last digit, so 1, 21 and 31 get "st", 22
        // gets "nd", 23 gets "rd", and 19 falls to the default "th". The d field is unpadded, so
        // day 5 prints as "5th".
        if (day > 10 && day < 19) {
          // These patterns pass no Locale, so month and weekday names follow the default locale.
          // They format the originally parsed date, not dateNew.
          sdf = new SimpleDateFormat("d'th' MMM yyyy");
          suffix = sdf.format(dates);
        } else {
          switch (day % 10) {
            case 1:
              sdf = new SimpleDateFormat("d'st' MMM yyyy");
              suffix = sdf.format(dates);
              break;
            case 2:
              sdf = new SimpleDateFormat("d'nd' MMM yyyy");
              suffix = sdf.format(dates);
              break;
            case 3:
              sdf = new SimpleDateFormat("d'rd' MMM yyyy");
              suffix = sdf.format(dates);
              break;
            default:
              sdf = new SimpleDateFormat("d'th' MMM yyyy");
              suffix = sdf.format(dates);
              break;
          }
        }
        return suffix;
      } else if (desireFormat.equalsIgnoreCase("dd MMM")) {
        String suffix;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNew);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day > 10 && day < 19) {
          sdf = new SimpleDateFormat("d'th' MMMM");
          suffix = sdf.format(dates);
        } else {
          switch (day % 10) {
            case 1:
              sdf = new SimpleDateFormat("d'st' MMM");
              suffix = sdf.format(dates);
              break;
            case 2:
              sdf = new SimpleDateFormat("d'nd' MMM");
              suffix = sdf.format(dates);
              break;
            case 3:
              sdf = new SimpleDateFormat("d'rd' MMM");
              suffix = sdf.format(dates);
              break;
            default:
              sdf = new SimpleDateFormat("d'th' MMM");
              suffix = sdf.format(dates);
              break;
          }
        }
        return suffix;
      } else if (desireFormat.equalsIgnoreCase("EEE dd MMM")) {
        String suffix;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNew);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day > 10 && day < 19) {
          sdf = new SimpleDateFormat("EEE d'th' MMM");
          suffix = sdf.format(dates);
        } else {
          switch (day % 10) {
            case 1:
              sdf = new SimpleDateFormat("EEE d'st' MMM");
              suffix = sdf.format(dates);
              break;
            case 2:
              sdf = new SimpleDateFormat("EEE d'nd' MMM");
              suffix = sdf.format(dates);
              break;
            case 3:
              sdf = new SimpleDateFormat("EEE d'rd' MMM");
              suffix = sdf.format(dates);
              break;
            default:
              sdf = new SimpleDateFormat("EEE d'th' MMM");
              suffix = sdf.format(dates);
              break;
          }
        }
        return suffix;
      } else if (desireFormat.equalsIgnoreCase("EEE dd MMM, yyyy")) {
        String suffix;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNew);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day > 10 && day < 19) {
          sdf = new SimpleDateFormat("EEE d'th' MMM, yyyy");
          suffix = sdf.format(dates);
        } else {
          switch (day % 10) {
            case 1:
              sdf = new SimpleDateFormat("EEE d'st' MMM, yyyy");
              suffix = sdf.format(dates);
              break;
            case 2:
              sdf = new SimpleDateFormat("EEE d'nd' MMM, yyyy");
              suffix = sdf.format(dates);
              break;
            case 3:
              sdf = new SimpleDateFormat("EEE d'rd' MMM, yyyy");
              suffix = sdf.format(dates);
              break;
            default:
              sdf = new SimpleDateFormat("EEE d'th' MMM, yyyy");
              suffix = sdf.format(dates);
              break;
          }
        }
        return suffix;
      } else if (desireFormat.equalsIgnoreCase("EEE dd MMM 'at' hh:mm a")) {
        String suffix;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateNew);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day > 10 && day < 19) {
          sdf = new SimpleDateFormat("EEE d'th' MMM 'at' hh:mm a");
          suffix = sdf.format(dates);
        } else {
          switch (day % 10) {
            case 1:
              sdf = new SimpleDateFormat("EEE d'st' MMM 'at' hh:mm a");
              suffix = sdf.format(dates);
              break;
            case 2:
              sdf = new SimpleDateFormat("EEE d'nd' MMM 'at' hh:mm a");
              suffix = sdf.format(dates);
              break;
            case 3:
              sdf = new SimpleDateFormat("EEE d'rd' MMM 'at' hh:mm a");
              suffix = sdf.format(dates);
              break;
            default:
              sdf = new SimpleDateFormat("EEE d'th' MMM 'at' hh:mm a");
              suffix = sdf.format(dates);
              break;
          }
        }
        return suffix;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return convertedTime;
  }

  /**
   * Returns epoch milliseconds. Z accepts an offset such as +0530, which removing the colons also
   * produces from +05:30. Input that does not parse yields 0, the same value as the epoch itself.
   */
  public static long formatTimezoneTimestampAndGetMs(final String isoTimestamp) {
    // The pattern has no separators in the time part and uses HH, a 24-hour field. Callers such as
    // isPreOrder strip the colons first.
    DateFormat timezoneFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ", Locale.getDefault());

    Date date = null;
    try {
      date = timezoneFormatter.parse(isoTimestamp);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    if (date == null) {
      return 0;
    }
    return date.getTime();
  }

  /**
   * Reads the timestamp as UTC and writes it in the default time zone, so the output is shifted to
   * device local time. parse ignores text after the seconds, such as a fraction or a trailing Z.
   * Returns null if the start does not match.
   */
  public static String formatTimestamp(final String timestamp, final String desireFormat) {

    DateFormat ourDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    ourDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    DateFormat desiredDateFormatter = new SimpleDateFormat(desireFormat, Locale.getDefault());

    String convertedTime = null;
    try {
      Date dates = ourDateFormat.parse(timestamp);
      convertedTime = desiredDateFormatter.format(dates);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return convertedTime;
  }

  /**
   * DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed long is
   * formatted in the default zone.
   */
  public static String formatMiliToDesireFormat(final long mili, final String desireFormat) {
    DateFormat desiredDateFormatter = new SimpleDateFormat(desireFormat, Locale.getDefault());
    return desiredDateFormatter.format(mili);
  }

  /**
   * On a parse failure the fallback is the current date and time rather than null. A caller cannot
   * tell this apart from a parsed result.
   */
  public static Date convertStringDateToDate(String strDate, String format) {
    DateFormat ourDateFormat = new SimpleDateFormat(format, Locale.getDefault());
    Date dates = new Date();
    try {
      dates = ourDateFormat.parse(strDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return dates;
  }

  /**
   * Evaluated once during class initialization. Formatting now as dd-MM-yyyy and parsing it back
   * yields midnight of that day in the default zone. It is not refreshed afterwards.
   */
  static Date todayDate = convertStringDateToDate(getCurrentTimeFormatted("dd-MM-yyyy"), "dd-MM-yyyy");

  /**
   * Colons are stripped so the time and offset fit the pattern, and the result keeps only the day.
   * Because after is strict, the order counts only when its status is "pending" in any case and it
   * falls on a later day than todayDate. A pending delivery tomorrow gives true; one today gives
   * false.
   */
  public static boolean isPreOrder(String deliveryDate, String status) {
    String formatted = formatUnknownDateTime(deliveryDate.replace(":", ""), "yyyy-MM-dd'T'hhmmssZ", "dd-MM-yyyy");
    Date orderDate = convertStringDateToDate(formatted, "dd-MM-yyyy");
    return status.equalsIgnoreCase("pending") && orderDate.after(todayDate);
  }

  /**
   * The two negated tests together mean strictly after todayDate. Both Dates sit at midnight, so
   * equals compares whole days, and the date part matches isPreOrder for a plain yyyy-MM-dd input.
   */
  public static boolean isPreOrderNew(String deliveryDate, String status) {
    String formatted = formatUnknownDateTime(deliveryDate, "yyyy-MM-dd", "dd-MM-yyyy");
    Date orderDate = convertStringDateToDate(formatted, "dd-MM-yyyy");
    boolean result = !orderDate.before(todayDate) && !orderDate.equals(todayDate) && status.equalsIgnoreCase("pending");
    return result;
  }

  /**
   * True for todayDate and any earlier day, the opposite of the date test in isPreOrderNew.
   */
  public static boolean isDueTodayOrEarlier(String deliveryDate) {
    String formatted = formatUnknownDateTime(deliveryDate, "yyyy-MM-dd", "dd-MM-yyyy");
    Date orderDate = convertStringDateToDate(formatted, "dd-MM-yyyy");
    return orderDate.before(todayDate) || orderDate.equals(todayDate);
  }

  /**
   * Each of the five non-empty fields adds 20, giving 0 to 100 in steps of 20. First name, last
   * name and phone alone give 60. user and user.customerDetails must be non-null.
   */
  public static int getProfilePercentage(User user) {
    int i = 0;
    if (!Validators.isNullOrEmpty(user.customerDetails.first_name)) {
      i += 20;
    }
    if (!Validators.isNullOrEmpty(user.customerDetails.last_name)) {
      i += 20;
    }
    if (!Validators.isNullOrEmpty(user.customerDetails.phone_number)) {
      i += 20;
    }
    if (!Validators.isNullOrEmpty(user.customerDetails.username)) {
      i += 20;
    }
    if (!Validators.isNullOrEmpty(user.customerDetails.image)) {
      i += 20;
    }
    return i;
  }

  /**
   * Asks the platform Geocoder for at most one result and returns it. Returns null when there is
   * no match or the lookup throws IOException. The lookup is synchronous and can block the calling
   * thread.
   */
  public static Address getAddressByLocation(Context context, double lat, double lon) {
    try {
      Geocoder geo = new Geocoder(context, Locale.getDefault());
      List<Address> addresses = geo.getFromLocation(lat, lon, 1);

      if (addresses != null && addresses.size() > 0) {
        return addresses.get(0);
      }
    } catch (IOException e) {
      Log.e("tag", e.getMessage());
    }
    return null;
  }

  /**
   * Full weekday name in the default locale.
   */
  public static String getTodayDay() {
    Calendar cal = Calendar.getInstance();
    return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
  }

  public static String getCurrentTimeFormatted(String format) {
    DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
    Date date = new Date();
    return dateFormat.format(date);
  }

  /**
   * Local broadcasts reach only receivers registered through LocalBroadcastManager for the
   * matching action. The boolean extra is always true, here and in notifyOnNetChange.
   */
  public static void notifyCartCount(Context context) {
    Intent intent = new Intent(Constants.CART_UPDATE);
    intent.putExtra("update_cart_count", true);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void notifyOnNetChange(Context context) {
    Intent intent = new Intent(Constants.NET_UPDATE);
    intent.putExtra("net_update", true);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * A null active network means no connection at all. Otherwise the network must report connected,
   * not merely connecting.
   */
  public static boolean isConnected(Context context) {
    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

    if (networkInfo != null && networkInfo.isConnected()) {
      return true;
    }
    return false;
  }

  /**
   * Maps 0, 1 and 2 to display labels; any other value gives an empty string.
   */
  public static String getOrderType(int type) {
    if (type == 0) {
      return "Dine in";
    } else if (type == 1) {
      return "Delivery";
    } else if (type == 2) {
      return "Pickup";
    } else {
      return "";
    }
  }

  /**
   * Treats px as a dip value and returns the matching pixel count truncated to int. At density
   * 2.0, an input of 10 gives 20.
   */
  public static int pxToDp(Context context, int px) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, metrics);
    return dp;
  }

  /**
   * Truncates str at the first character over a limit: MAX_BEFORE_POINT characters before the
   * point, MAX_DECIMAL after it. A leading point gets a 0 in front. With limits 3 and 2,
   * "12345.678" returns "123" at the fourth digit, and "12.345" returns "12.34". str must be
   * non-empty, because charAt(0) is read first. Characters are not checked to be digits.
   */
  public static String PerfectDecimal(String str, int MAX_BEFORE_POINT, int MAX_DECIMAL) {
    if (str.charAt(0) == '.') str = "0" + str;
    int max = str.length();

    String rFinal = "";
    boolean after = false;
    int i = 0, up = 0, decimal = 0;
    char t;
    while (i < max) {
      t = str.charAt(i);
      // Once a point is seen, every later non-point character counts as a decimal, and a second
      // point is copied without being counted.
      if (t != '.' && after == false) {
        up++;
        if (up > MAX_BEFORE_POINT) return rFinal;
      } else if (t == '.') {
        after = true;
      } else {
        decimal++;
        if (decimal > MAX_DECIMAL)
          return rFinal;
      }
      rFinal = rFinal + t;
      i++;
    }
    return rFinal;
  }

  /**
   * themeColor is a color resource id resolved through ContextCompat, not a color value. The
   * overloads below fix the color to eclipse_color. Only the three-argument one skips a null view,
   * and it always uses LENGTH_LONG.
   */
  public static void showSnackBar(Context context, View coordinatorLayout, String message, int duration, int themeColor) {
    Snackbar snackbar = Snackbar.make(coordinatorLayout, message, duration);
    snackbar.setBackgroundTint(ContextCompat.getColor(context, themeColor));
    snackbar.show();
  }

  public static void showSnackBar(Context context, View coordinatorLayout, String message, int duration) {
    Snackbar snackbar = Snackbar.make(coordinatorLayout, message, duration);
    snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.eclipse_color));
    snackbar.show();
  }

  public static void showSnackBar(Context context, View coordinatorLayout, String message) {
    if (coordinatorLayout != null) {
      Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
      snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.eclipse_color));
      snackbar.show();
    }
  }

  /**
   * Adds days to a yyyy-MM-dd date through Calendar, so a negative value moves back and month and
   * year boundaries roll over. Returns an empty string if currentDate does not parse.
   */
  public static String getPreviousDate(String currentDate, int days) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String dateFormated = "";
    try {
      Date date = sdf.parse(currentDate);
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      calendar.add(Calendar.DATE, days);
      dateFormated = sdf.format(calendar.getTime());
      Log.d("asd", "selected date : " + dateFormated);
      System.out.println(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dateFormated;
  }

  /**
   * Converts 24-hour "H:mm" text to zero-padded 12-hour "hh:mm AM/PM"; text already containing am
   * or pm in any case is returned as is. "13:05" gives 13 % 12 = 1, so "01:05 PM". "00:30" gives
   * 0, printed as 12, so "12:30 AM". Non-numeric parts fall into the catch and return the input.
   */
  public static String convertTimeFormat(String time) {
    try {
      if (!time.toLowerCase().contains("am") && !time.toLowerCase().contains("pm")) {
        String[] split = time.split(":");
        if (split.length > 0) {
          int hour = Integer.parseInt(split[0]);
          int min = Integer.parseInt(split[1]);

          return (((hour % 12) == 0) ? "12" : ((hour % 12) > 9 ? (hour % 12) : ("0" + (hour % 12)))) + ":" + ((min > 9 ? min : "0" + min)) + " " + (hour >= 12 ? "PM" : "AM");
        }
        return time;
      } else {
        return time;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return time;
    }
  }

  /**
   * Blocks the calling thread for the given milliseconds. An interrupt ends the sleep early and is
   * only printed.
   */
  public static void functionThatDelay(long time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Upper-cases only the first character and leaves the rest as they are. Null and strings of
   * length 0 or 1 come back unchanged, so "a" stays "a".
   */
  public static String capitalize(String para) {
    if (para == null || para.length() <= 1) {
      return para;
    }

    return para.substring(0, 1).toUpperCase() + para.substring(1);
  }

  /**
   * Case-insensitive match to a display label; an unknown interval gives an empty string.
   */
  public static String getSpendingLimitText(String interval) {
    if (interval.equalsIgnoreCase("all_time")) {
      return "All Time";
    } else if (interval.equalsIgnoreCase("daily")) {
      return "Daily";
    } else if (interval.equalsIgnoreCase("monthly")) {
      return "Monthly";
    } else if (interval.equalsIgnoreCase("weekly")) {
      return "Weekly";
    } else if (interval.equalsIgnoreCase("yearly")) {
      return "Yearly";
    }
    return "";
  }
}
