/*
 * Lays out and prints payment receipts, order tickets, transaction and sales reports and
 * reservation slips on a POS printer through PosApiHelper. Every print method builds its page as a
 * run of helper calls: alignment, bold and font are set before a block, then PrintStr prints text
 * or PrintBmp prints a logo. Each method ends with blank lines, PrintFeedPaper and then
 * PrintStart, always in that order and after all content. The private helpers turn values into
 * fixed-width text for 32-character lines, or 16 in some layouts: they pad labels against values,
 * wrap item names around a price, split add-on text into chunks and build report columns. The
 * printer is initialised in the constructor before any print method can run, and the shared
 * DecimalFormat is re-patterned by printOrder on every call.
 */
package com.alrovik.partner1.common.printer

import android.graphics.Bitmap
import android.util.Log

import com.ctk.sdk.PosApiHelper
import com.alrovik.partner1.MyApp
import com.alrovik.partner1.common.CommonFunctions
import com.alrovik.partner1.common.Validators
import com.alrovik.partner1.models.OrderDetail
import com.alrovik.partner1.models.ReportTextModel
import com.alrovik.partner1.models.Reservation
import com.alrovik.partner1.models.TransactionSummary
import com.alrovik.partner1.storageutils.MyPreferences

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import kotlin.experimental.or

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class CS20PrintHelper {

    /**
     * Obtained once from PosApiHelper.getInstance() in init and used by every print method; this
     * class keeps no other printer state of its own.
     */
    var apiHelper: PosApiHelper
    /**
     * Shared between calls but only used by printOrder, which sets its pattern to 00.00 each time
     * before formatting item prices.
     */
    var formatter: DecimalFormat

    init {
        apiHelper = PosApiHelper.getInstance()
        // PrintInit runs on the IO dispatcher and is awaited, so a print call made right after
        // construction cannot reach the printer before initialisation has finished.
        runBlocking(Dispatchers.IO) {
            apiHelper.PrintInit()
        }

        // Built for Locale.US so the decimal separator is a dot whatever the device locale is; the
        // cast relies on getNumberInstance returning a DecimalFormat.
        formatter = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat

    }

    /**
     * Prints a card payment receipt from strings the caller has already formatted. Every argument
     * is optional; each block prints only when Validators.isNullOrEmpty reports its value
     * non-empty, while the dividers, the grand total line and the trailing feed print every time.
     * The please argument only acts as a flag: its own text is never printed, and the fixed
     * two-line retain-receipt message is printed in its place.
     */
    fun printCardReaderReceipt(
        alrovikLogo: Bitmap? = null, rePrintTitle: String? = null,
        title: String? = null, header: String? = null, header1: String? = null,
        address: String? = null, actual_amount: String? = null,
        tip_amount: String? = null, grand_total: String? = null,
        main_content: String? = null, please: String? = null,
        final_date: String? = null, footer: String? = null, footer1: String? = null
    ) {

        // After the logo, the font is reset and a blank line is printed so the header text starts
        // below the image in the standard font.
        alrovikLogo?.let {
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintBmp(it)

            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("\n")
        }

        if (!Validators.isNullOrEmpty(header)) {
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr(header);
        }

        // header1 and address set only the font; alignment and bold stay as the header block left
        // them, and when header was empty no alignment or bold call has yet been made in this
        // method.
        if (!Validators.isNullOrEmpty(header1)) {
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr(header1);
        }

        if (!Validators.isNullOrEmpty(address)) {
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr(address);
        }

        // The reprint and title lines share one style: centred, bold and the combined font flags
        // that are also used for the grand total below.
        if (!Validators.isNullOrEmpty(rePrintTitle)) {
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(
                24.toByte(),
                24.toByte(),
                0x10.toByte() or 0x20.toByte() or 0x03.toByte()
            )
            apiHelper.PrintStr(rePrintTitle);
        }

        if (!Validators.isNullOrEmpty(title)) {

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(
                24.toByte(),
                24.toByte(),
                0x10.toByte() or 0x20.toByte() or 0x03.toByte()
            )
            apiHelper.PrintStr(title);
        }

        // Bold is switched off and the font reset before the 32-dash divider, so the amount lines
        // after it start from plain text.
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        apiHelper.PrintStr("--------------------------------")

        // The base amount and tip lines print only when a tip is given; with no tip, the grand
        // total is the only amount on the receipt.
        if (!Validators.isNullOrEmpty(tip_amount)) {

            apiHelper.PrintStr(if (Validators.isNullOrEmpty(actual_amount)) actual_amount else "${actual_amount?.replace("£", "")} GBP")
            apiHelper.PrintStr("${tip_amount?.replace("£", "")} GBP")

        }
        // The pound sign is removed and GBP appended, so £12.50 prints as 12.50 GBP; this line is
        // printed even when grand_total is empty.
        val formattedGrandTotal = "${grand_total?.replace("£", "")} GBP"

        apiHelper.PrintSetAlign(1); // Center alignment
        apiHelper.PrintSetBold(1);
        apiHelper.PrintSetFont(
            24.toByte(),
            24.toByte(),
            0x10.toByte() or 0x20.toByte() or 0x03.toByte()
        )
        apiHelper.PrintStr(formattedGrandTotal);


        // Style goes back to left, plain and standard font before main_content, so the multi-line
        // body is not printed in the large bold total style.
        apiHelper.PrintSetAlign(0); // Left alignment
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())

        if (!Validators.isNullOrEmpty(main_content)) {
            apiHelper.PrintStr(main_content)
        }
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetAlign(1); // Center alignment
        apiHelper.PrintStr("\n\n")

        if (!Validators.isNullOrEmpty(please)) {

            apiHelper.PrintStr("Please Retain Receipt")
            apiHelper.PrintStr("For Your Record")

        }

        // Here the date follows the retain-receipt lines; printMotoReceipt prints the two in the
        // reverse order.
        if (!Validators.isNullOrEmpty(final_date)) {
            apiHelper.PrintStr(final_date)
        }
        apiHelper.PrintStr("--------------------------------")
        if (!Validators.isNullOrEmpty(footer)) {
            apiHelper.PrintStr(footer)
        }
        if (!Validators.isNullOrEmpty(footer1)) {
            apiHelper.PrintStr(footer1)

        }
        // Three single newlines, five more and a feed of 3 leave blank paper below the footer
        // before PrintStart is called as the last step.
        apiHelper.PrintStr("\n")
        apiHelper.PrintStr("\n")
        apiHelper.PrintStr("\n")

        apiHelper.PrintStr("\n\n\n\n\n")
        apiHelper.PrintFeedPaper(3)
        apiHelper.PrintStart()
    }

    /**
     * Prints a payment receipt with the same layout as printCardReaderReceipt but with one amount
     * and no reprint title or tip lines. The whole body is inside a try block, so an exception
     * from any call is printed as a stack trace and PrintStart is then never reached.
     */
    fun printMotoReceipt(
        bm: Bitmap?, title: String? = null, header: String? = null, header1: String? = null,
        address: String? = null, amount: String? = null, main_content: String? = null, date_final: String? = null,
        please: String? = null, footer: String? = null, footer1: String? = null
    ) {
        try {
            // The logo, when given, is centred and followed by a font reset and a blank line, as
            // on the card-reader receipt.
            bm?.let {
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintBmp(it)

                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("\n")
            }

            if (!Validators.isNullOrEmpty(header)) {
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintSetBold(1);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr(header);
            }

            if (!Validators.isNullOrEmpty(header1)) {
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr(header1);
            }

            if (!Validators.isNullOrEmpty(address)) {
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr(address);
            }
            if (!Validators.isNullOrEmpty(title)) {
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintSetBold(1);
                apiHelper.PrintSetFont(
                    24.toByte(),
                    24.toByte(),
                    0x10.toByte() or 0x20.toByte() or 0x03.toByte()
                )
                apiHelper.PrintStr(title);
            }
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------")
            // Newlines are removed as well as the pound sign, so the amount stays on one line:
            // £9.99 followed by a newline prints as 9.99 GBP.
            val formattedGrandTotal = "${amount?.replace("£", "")?.replace("\n", "")} GBP"
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(
                24.toByte(),
                24.toByte(),
                0x10.toByte() or 0x20.toByte() or 0x03.toByte()
            )
            apiHelper.PrintStr(formattedGrandTotal);
            // Left, plain and standard font before main_content, so the body does not inherit the
            // large bold style of the amount.
            apiHelper.PrintSetAlign(0); // Left alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            if (!Validators.isNullOrEmpty(main_content)) {
                apiHelper.PrintStr(main_content)
            }
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintStr("\n\n")

            // The date comes before the retain-receipt lines here, the reverse of
            // printCardReaderReceipt.
            if (!Validators.isNullOrEmpty(date_final)) {
                apiHelper.PrintStr(date_final)
            }

            if (!Validators.isNullOrEmpty(please)) {
                apiHelper.PrintStr("Please Retain Receipt")
                apiHelper.PrintStr("For Your Record")
            }
            apiHelper.PrintStr("--------------------------------")
            if (!Validators.isNullOrEmpty(footer)) {
                apiHelper.PrintStr(footer)
            }
            if (!Validators.isNullOrEmpty(footer1)) {
                apiHelper.PrintStr(footer1)

            }
            apiHelper.PrintStr("\n")
            apiHelper.PrintStr("\n")
            apiHelper.PrintStr("\n\n\n\n\n")
            // Same trailing blank lines and feed of 3 as the card-reader receipt, then PrintStart
            // as the final call.
            apiHelper.PrintFeedPaper(3)
            apiHelper.PrintStart()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prints one order ticket. kitchenCopy switches between the customer form, with prices and a
     * 32-character item layout, and the kitchen form, with short names, no item prices and a
     * 16-character item layout in the combined-flag font. orderAlroVikLogo selects which of the
     * two bitmaps heads the ticket. All other content comes from orderDetail and the logged-in
     * restaurant in preferences; an exception anywhere stops the ticket before PrintStart and is
     * only written out with println.
     */
    fun printOrder(
        alrovikLogo: Bitmap?,
        businessLogo: Bitmap?,
        orderDetail: OrderDetail,
        kitchenCopy: Boolean,
        orderAlroVikLogo: Boolean
    ) {
        // Read once for the service-charge check below; the footer reads the same preferences
        // again for the restaurant name and address.
        val loggedRestaurantUser = MyApp.getInstance().myPreferences.loggedInRestaurant
        // Matching ignores case, so Delivery and DELIVERY both give 1; the number decides below
        // which blocks print: timing only for values above 0, the address only for 1, the
        // confirmation only for values of 0 or more.
        val orderType = if (Validators.isNullOrEmpty(orderDetail.order_type)) {
            0
        } else if ("delivery".equals(orderDetail.order_type, true)) {
            1
        } else if ("pickup".equals(orderDetail.order_type, true)) {
            2
        } else {
            -1
        }
// 2 pickup, 1 delivery, 0 no order type, -1 any other order type
        formatter.applyPattern("00.00");


        try {


            // The flag picks the business logo when true and the alrovik logo when false; with a
            // null bitmap no logo is printed.
            if (!orderAlroVikLogo) {

                alrovikLogo?.let {
                    apiHelper.PrintSetAlign(1); // Center alignment
                    apiHelper.PrintBmp(it)

                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr("\n")
                }
            } else {
                businessLogo?.let {
                    apiHelper.PrintSetAlign(1);
                    apiHelper.PrintBmp(it)

                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr("\n")
                }
            }


            // Both dates are rendered in the same dd-MM-yyyy pattern so that they can be compared
            // as plain strings; any difference prints the not-for-today warning.
            var currentDate = CommonFunctions.getCurrentTimeFormatted("dd-MM-yyyy");
            var delDate = CommonFunctions.formatUnknownDateTime(
                orderDetail.delivery_date,
                MyApp.DEL_TIMEFORMAT, "dd-MM-yyyy"
            )

            // The warning uses its own font flags, different from the combined flags used for
            // titles and totals.
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(
                24.toByte(),
                24.toByte(),
                0x10.toByte() or 0x01.toByte()
            )
            if (!currentDate.equals(delDate, true)) {
                apiHelper.PrintStr("This order is not for today")
            }

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("ordernest.example sent you order")

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(
                24.toByte(),
                24.toByte(),
                0x10.toByte() or 0x20.toByte() or 0x03.toByte()
            )
            // CommonFunctions.getOrderType turns the numeric type from above into the text of the
            // large banner.
            apiHelper.PrintStr(CommonFunctions.getOrderType(orderType))

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------") //divider

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            // trimIndent on a one-line string only removes leading whitespace, so here and in
            // later PrintStr calls it leaves the text as built unless an interpolated value starts
            // with spaces or spans several lines.
            apiHelper.PrintStr(
                "ORDER NO:${orderDetail.order_number} ".trimIndent()
            )
            // Timing prints only for delivery (1) and pickup (2): an assoonas value of now, in any
            // case, prints ASAP, any other value prints the converted delivery time followed by
            // the delivery date.
            if (orderType > 0) {
                if (orderDetail.assoonas.equals("now", true)) {
                    apiHelper.PrintSetBold(0);
                    apiHelper.PrintStr("ASAP")
                } else {
                    apiHelper.PrintSetBold(0);
                    apiHelper.PrintStr(
                        "${CommonFunctions.convertTimeFormat(orderDetail.delivery_time)} ${
                            CommonFunctions.formatUnknownDateTime(
                                orderDetail.delivery_date,
                                MyApp.DEL_TIMEFORMAT, "dd-MM-yyyy"
                            )
                        }".trimIndent()
                    )
                }


                // The divider closing the timing block is inside the if, so tickets without a type
                // of 1 or 2 go straight from the order number to the items.
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintSetBold(0);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("--------------------------------")
            }


            // Holds the add-on list of the cart entry being printed; it is overwritten for each
            // entry that has add-ons and not cleared for those that do not.
            var addon_name = ""
            for (cartData in orderDetail.cart_view) {

                // The customer copy always prints menu_name; the kitchen copy prefers short_name
                // and falls back to menu_name when short_name is empty.
                var productName =
                    if (!kitchenCopy || Validators.isNullOrEmpty(cartData.short_name)) {
                        cartData.menu_name
                    } else {
                        cartData.short_name
                    }
                val totalPriceOfItem: Double = cartData.total_price.toDouble()
                val quantity = cartData.quantity

                var qty = "$quantity"

                // formatter carries the 00.00 pattern set at the top of this method: at least two
                // integer digits and exactly two decimals, so 3.5 prints as 03.50 and 125.0 as
                // 125.00. The kitchen copy passes an empty price, so its item lines have no price
                // column.
                val formattedPrice = if (!kitchenCopy) {
                    formatter.format(totalPriceOfItem)
                } else {
                    ""
                }
                // Quantities above 9 are followed by a space only, smaller ones by an x: quantity
                // 2 gives 2x Chips, quantity 12 gives 12 Chips.
                qty = if (quantity > 9) {
                    "$qty $productName"
                } else {
                    "${qty}x $productName"
                }

                // Width argument 0 means 32 characters for the customer copy, 16 means 16
                // characters for the kitchen copy; isQuantity makes wrapped lines indent under the
                // name, as traced in getMultipleLineText.
                var items = getMultipleLineText(
                    qty,
                    if (!kitchenCopy) 0 else 16,
                    formattedPrice,
                    isQuantity = true,
                    isAddon = false
                )

                // Customer item lines are plain in the standard font; kitchen item lines are bold
                // in the combined-flag font so they stand out.
                if (!kitchenCopy) {
                    apiHelper.PrintSetAlign(0); // left alignment
                    apiHelper.PrintSetBold(0);
                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr(items)

                } else {

                    apiHelper.PrintSetAlign(0); // left alignment
                    apiHelper.PrintSetBold(1);
                    apiHelper.PrintSetFont(
                        24.toByte(),
                        24.toByte(),
                        0x10.toByte() or 0x20.toByte() or 0x03.toByte()
                    )

                    apiHelper.PrintStr(items)

                }


                // subaddons_name is a comma-separated list; each entry becomes its own indented
                // lines, padded to 35 characters on the customer copy and 20 on the kitchen copy.
                // Empty entries at the end are dropped by dropLastWhile, empty ones in the middle
                // are kept and print as blank padded lines.
                if (!Validators.isNullOrEmpty(cartData.subaddons_name)) {
                    try {
                        addon_name = cartData.subaddons_name!!
                        for (addonData in addon_name.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()) {
                            var addonData = addonData

                            if (!kitchenCopy) {
                                // getSubaddonWithPad returns text that already ends in a newline,
                                // so each add-on starts on a fresh line.
                                addonData = getSubaddonWithPad(addonData, 35);
                                apiHelper.PrintSetAlign(0); // left alignment
                                apiHelper.PrintSetBold(1);
                                apiHelper.PrintSetFont(
                                    24.toByte(),
                                    24.toByte(),
                                    0x00.toByte()
                                )

                                apiHelper.PrintStr(addonData)

                            } else {
                                addonData =
                                    getSubaddonWithPad(addonData, 20);

                                apiHelper.PrintSetAlign(0);
                                apiHelper.PrintSetBold(1);
                                apiHelper.PrintSetFont(
                                    24.toByte(),
                                    24.toByte(),
                                    0x00.toByte()
                                )

                                apiHelper.PrintStr(addonData)

                            }


                        }
                    } catch (e: Exception) {
                        Log.e("Addon_Error", e.message!!)
                    }

                }


            }


            // Totals go through calculateNumberOfLines with width 0, meaning 32 characters, and no
            // quantity prefix, so each label sits on the left with its df-formatted amount at the
            // right end of the line.
            apiHelper.PrintSetAlign(1); // Centre alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------")
            apiHelper.PrintSetAlign(0); // left alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr(
                calculateNumberOfLines(
                    "SubTotal:",
                    MyApp.df.format(orderDetail.order_sub_total),
                    0, ""
                )
            )


            // Each optional charge or discount prints only when it is above zero; SubTotal and
            // Grand Total print every time.
            if (orderDetail.delivery_charge > 0f) {

                apiHelper.PrintStr(
                    calculateNumberOfLines(
                        "Delivery Charge:",
                        MyApp.df.format(orderDetail.delivery_charge),
                        0, ""
                    )
                )
            }
            if (orderDetail.offer_amount > 0f) {

                apiHelper.PrintStr(
                    calculateNumberOfLines(
                        "Offer:",
                        MyApp.df.format(orderDetail.offer_amount),
                        0, ""
                    )
                )
            }
            // Service charge also needs the restaurant's service_charge_status to be anything
            // other than no, compared case-insensitively.
            if (orderDetail.service_charge > 0f && !"no".equals(
                    loggedRestaurantUser.service_charge_status,
                    true
                )
            ) {

                apiHelper.PrintStr(
                    calculateNumberOfLines(
                        "Service Charge:",
                        MyApp.df.format(orderDetail.service_charge),
                        0, ""
                    )
                )
            }
            if (orderDetail.driver_tip > 0f) {

                apiHelper.PrintStr(
                    calculateNumberOfLines(
                        "Driver Tip:",
                        MyApp.df.format(orderDetail.driver_tip),
                        0, ""
                    )
                )
            }

            if (orderDetail.reward_offer > 0f) {
                apiHelper.PrintStr(
                    calculateNumberOfLines(
                        "Loyalty Point Discount:",
                        MyApp.df.format(orderDetail.reward_offer),
                        0, ""
                    )
                )
            }
            // Each surcharge uses its own name as the label and is skipped when its amount is not
            // above zero; an empty list prints nothing.
            if (orderDetail.surcharges != null) {
                val surchargeList =
                    orderDetail.surcharges;
                if (surchargeList.isNotEmpty()) {
                    for (surcharge in surchargeList) {
                        if (surcharge.surcharge_amount > 0f) {
                            apiHelper.PrintStr(
                                calculateNumberOfLines(
                                    surcharge.surcharge_name,
                                    MyApp.df.format(
                                        surcharge.surcharge_amount
                                    ),
                                    0, ""
                                )
                            )
                        }
                    }
                }

            }

            // The kitchen copy prints the grand total in the standard font at width 32, the
            // customer copy in the combined-flag font at width 16, the reverse of the item-line
            // widths.
            apiHelper.PrintSetAlign(0); // left alignment
            apiHelper.PrintSetBold(1);
            if (kitchenCopy) {
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            } else {
                apiHelper.PrintSetFont(
                    24.toByte(),
                    24.toByte(),
                    0x10.toByte() or 0x20.toByte() or 0x03.toByte()
                )
            }

            apiHelper.PrintStr(
                calculateNumberOfLines(
                    "Grand Total:",
                    MyApp.df.format(orderDetail.order_grand_total),
                    if (kitchenCopy) 0 else 16, ""
                )
            );

            apiHelper.PrintSetAlign(0); // left alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------")

            // The comments block and its closing divider appear only when order_description is
            // non-empty.
            if (!Validators.isNullOrEmpty(orderDetail.order_description)) {
                // description layout
                apiHelper.PrintSetAlign(0); // left alignment
                apiHelper.PrintSetBold(0);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr(
                    "Comments:${orderDetail.order_description}".trimIndent()
                )
                apiHelper.PrintStr("--------------------------------")
            }

            // Customer name and phone use the combined-flag font on the customer copy and the
            // standard font on the kitchen copy; the font is reset to standard right after them.
            if (!kitchenCopy) {
                apiHelper.PrintSetFont(
                    24.toByte(),
                    24.toByte(),
                    0x10.toByte() or 0x20.toByte() or 0x03.toByte()
                )
            } else {
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            }

            apiHelper.PrintStr("Cust Name:${orderDetail.customer_name}".trimIndent())
            // The phone line is skipped when customer_phone is empty; the name line prints every
            // time.
            if (!Validators.isNullOrEmpty(orderDetail.customer_phone)) {
                apiHelper.PrintStr("Cust No:${orderDetail.customer_phone}".trimIndent())
            }
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------")


            // The delivery address prints only for delivery orders (type 1), as one string after
            // the label and bold in the copy-dependent font.
            if (orderType == 1) {
                val doorNo =
                    "${orderDetail.address}".trimIndent()
                val doorAddress = doorNo;
                val address = doorNo.split("[\\\\s,]+".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray();

                for (strs in address) {
                }

                apiHelper.PrintSetBold(1);
                if (kitchenCopy) {
                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                } else {
                    apiHelper.PrintSetFont(
                        24.toByte(),
                        24.toByte(),
                        0x10.toByte() or 0x20.toByte() or 0x03.toByte()
                    )
                }
                apiHelper.PrintStr("Del. address:${doorAddress}\n")
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintSetBold(0);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("--------------------------------")
            }


            // The confirmation block needs a type of 0, 1 or 2, a status of accepted in any case
            // and a non-empty preparation value; orders with an unknown type (-1) never show it.
            if (orderType >= 0 && orderDetail.status.equals("accepted", true) && !Validators.isNullOrEmpty(
                    orderDetail.preparation
                )
            ) {

                apiHelper.PrintSetBold(0);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("Confirmed for:")
                apiHelper.PrintSetBold(1);
                apiHelper.PrintStr("${orderDetail.preparation}".trimIndent())
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintSetBold(0);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("--------------------------------")
            }

            apiHelper.PrintSetAlign(0); // left alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            // Only a payment_status of np, ignoring case, prints Unpaid; any other value prints
            // Paid.
            val isPaid = "Order ${if (orderDetail.payment_status.equals("np", true)) {
                "Unpaid"
            } else {
                "Paid"
            }}".trimIndent()
            apiHelper.PrintStr(isPaid)


            // Each assignment keeps the previous value unless its own method name matches, so the
            // result is ONLINE for stripe, COD for cod, WALLET for wallet or credit, PAYPAL for
            // paypal, and an empty string for any other method.
            var paymentType = ""
            paymentType =
                if (orderDetail.payment_method.equals("stripe", true)) "ONLINE" else paymentType
            paymentType =
                if (orderDetail.payment_method.equals("cod", true)) "COD" else paymentType
            paymentType =
                if (orderDetail.payment_method.equals("wallet", true) || orderDetail.payment_method.equals(
                        "credit", true
                    )
                ) "WALLET" else paymentType
            paymentType =
                if (orderDetail.payment_method.equals("paypal", true)) "PAYPAL" else paymentType
            apiHelper.PrintSetAlign(0);
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("Payment Type:  $paymentType\n")
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------")

            apiHelper.PrintSetAlign(0); // left alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            // The receipt time is the moment of printing, in dd/MM/yyyy with a 12-hour clock, not
            // a time taken from the order.
            apiHelper.PrintStr("Receipt Time:\n")
            apiHelper.PrintSetBold(0);
            apiHelper.PrintStr(
                "${
                    CommonFunctions.getCurrentTimeFormatted("dd/MM/yyyy hh:mm a")
                }".trimIndent()
            )


            apiHelper.PrintStr("Order status: ${orderDetail.status}".trimIndent());
            // A reason line follows the status only when the status is failed, in any case.
            if (orderDetail.status.equals("failed", true)) {
                apiHelper.PrintStr("Reason: ${orderDetail.failed_reason}".trimIndent())

            }
            // The closing line joins the restaurant name and contact address with a comma, read
            // afresh from preferences.
            apiHelper.PrintSetBold(1);
            apiHelper.PrintStr(
                "${MyApp.getInstance().myPreferences.loggedInRestaurant.restaurant_name}, ${
                    MyApp.getInstance().myPreferences.loggedInRestaurant.contact_address
                }".trimIndent()
            )
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("Thanks!")
            apiHelper.PrintStr("\n")
            apiHelper.PrintStr("\n")
            apiHelper.PrintStr("\n\n\n\n\n")
            // Order tickets feed 5 steps after their blank lines, against 3 on the payment
            // receipts.
            apiHelper.PrintFeedPaper(5)
            apiHelper.PrintStart()


        } catch (e: Exception) {
            println(e)
        }
    }

    /**
     * Prints a transaction summary: an optional logo and two header lines, a fixed two-line title,
     * the summary's date range when present, five label and value rows built by
     * preparePaymentTitle, and two optional footers. There is no try block here, so an exception
     * from a call inside reaches the caller.
     */
    fun printMerchantPaymentReport(
        transactionSummary: TransactionSummary,
        bm: Bitmap?,
        header_a: String?,
        header_b: String?,
        footer_a: String?,
        footer_b: String?
    ) {


        bm?.let {
            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintBmp(it)

            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("\n")
        }


        // Header lines are centred and plain; trimIndent only strips their leading whitespace when
        // they are single lines.
        apiHelper.PrintSetAlign(1); // Center alignment
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())

        if (!Validators.isNullOrEmpty(header_a)) {

            apiHelper.PrintStr(header_a?.trimIndent());

        }
        if (!Validators.isNullOrEmpty(header_b)) {

            apiHelper.PrintStr(header_b?.trimIndent());

        }

        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        apiHelper.PrintStr("--------------------------------")

        apiHelper.PrintSetAlign(1); // Center alignment
        apiHelper.PrintSetBold(1);
        apiHelper.PrintSetFont(
            24.toByte(),
            24.toByte(),
            0x00.toByte()
        )


        apiHelper.PrintStr("Ordernest Merchant")
        apiHelper.PrintStr("Transaction Report")

        // let only scopes the summary as it; transactionSummary is a non-null parameter, so the
        // block runs on every call.
        transactionSummary.let {

            // The empty check above is what allows the !! on date_range further down.
            if (!Validators.isNullOrEmpty(it.date_range)) {
                apiHelper.PrintSetAlign(0); // left alignment
                apiHelper.PrintSetBold(0);
                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("\n\n")
                apiHelper.PrintSetBold(1);
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintStr(it.date_range!!)

            }

            apiHelper.PrintSetAlign(1); // center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(
                24.toByte(),
                24.toByte(),
                0x00.toByte()
            )
            apiHelper.PrintStr("\n\n")
            apiHelper.PrintStr("Total\n\n")
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetAlign(0); // left alignment
            // Each row is the label on the left and the colon-prefixed value pushed to the end of
            // a 32-character line; money values are formatted with MyApp.df and given a GBP
            // suffix, counts are printed as they are.
            apiHelper.PrintStr(
                preparePaymentTitle(
                    ":${it.totalTransaction}",
                    "Transaction"
                )
            )
            apiHelper.PrintStr(
                preparePaymentTitle(
                    ":${MyApp.df.format(it.totalRefundAmount)} GBP",
                    "Refund Amount"
                )
            )
            apiHelper.PrintStr(
                preparePaymentTitle(
                    ":${it.totalRefundTransactions}",
                    "Refund Transactions"
                )
            )
            apiHelper.PrintStr(
                preparePaymentTitle(
                    ":${MyApp.df.format(it.totalSuccessfulAmount)} GBP",
                    "Successful Amount"
                )
            )
            apiHelper.PrintStr(
                preparePaymentTitle(
                    ":${it.totalSuccessfulTransactions}",
                    "Successful Transactions"
                )
            )
        }

        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        apiHelper.PrintStr("--------------------------------")

        apiHelper.PrintSetAlign(1); // Center alignment
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        // Footers are centred and plain, each printed only when non-empty.
        if (!Validators.isNullOrEmpty(footer_a)) {
            apiHelper.PrintStr(footer_a)
        }
        if (!Validators.isNullOrEmpty(footer_b)) {
            apiHelper.PrintStr(footer_b)
        }
        apiHelper.PrintStr("\n\n\n\n\n\n\n")
        apiHelper.PrintFeedPaper(5)
        apiHelper.PrintStart()

    }

    /**
     * Pads between label and value so the line is 32 characters long: Transaction (11) and :5 (2)
     * get 19 spaces. When label and value together exceed 32, the loop runs zero times and the two
     * are joined with no space. Every caller passes a non-empty value starting with a colon.
     */
    private fun preparePaymentTitle(totalTransaction: String?, totalTransactionTitle: String): String {

        var space = ""
        val totalLength = 32 - (totalTransactionTitle.length + if (Validators.isNullOrEmpty(totalTransaction)) 0 else totalTransaction!!.length)

        for (index in 0 until totalLength) {
            space += " "
        }
        val value = totalTransactionTitle + space + totalTransaction
        return value

    }

    /**
     * Prints a sectioned report from a list of rows: the title, optional date and user blocks, a
     * column heading, then each ReportTextModel either as a centred section heading between
     * dividers or as a left-aligned row from reportDetail. Entries of data that are not
     * ReportTextModel are skipped without output. There is no try block.
     */
    fun printFoodHubFullReport(
        bm: Bitmap?,
        header: String?,
        headerAlignment: Int?,
        title: String?,
        date: String?,
        user: String?,
        data: ArrayList<Any>,
        footerA: String?,
        footerB: String?,
        myPreferences: MyPreferences?
    ) {

        // The bitmap, header, headerAlignment, footers and preferences are never printed.
        apiHelper.PrintSetAlign(1); // center alignment
        apiHelper.PrintSetBold(1);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        if (!Validators.isNullOrEmpty(title)) {
            apiHelper.PrintStr(title)
        }

        apiHelper.PrintSetAlign(1); // center alignment
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        apiHelper.PrintStr("--------------------------------") //divider

        // Date and user blocks each carry their own closing divider, so when both are missing the
        // title divider is followed directly by the column heading.
        if (!Validators.isNullOrEmpty(date)) {
            apiHelper.PrintSetAlign(1); // center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("${date!!}")

            apiHelper.PrintSetAlign(1); // center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------") //divider

        }
        if (!Validators.isNullOrEmpty(user)) {
            apiHelper.PrintSetAlign(0); // left alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("User name: ${user!!}\n")

            apiHelper.PrintSetAlign(1); // center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------") //divider

        }

        apiHelper.PrintSetAlign(1); // center alignment
        apiHelper.PrintSetBold(1);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        // reportHeader gives 18 spaces, Orders and Price, so the column titles sit over the
        // columns reportDetail builds.
        apiHelper.PrintStr(reportHeader(0))

        apiHelper.PrintSetAlign(1); // center alignment
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        apiHelper.PrintStr("--------------------------------") //divider

        for (line in data) {
            if (line is ReportTextModel) {
                val model = line;
                // A detail row is chosen by its fields: a value containing the app's currency
                // symbol goes in the price column with a dash for orders, any other value goes in
                // the orders column with a dash for price, and with no value the orderCount and
                // totalPrice pair is used; with none of these the row prints an empty string.
                // Heading rows print only their title.
                val content = if (!model.isHeader) {
                    if (!Validators.isNullOrEmpty(model.value)) {
                        val s =
                            if (model.value!!.contains(MyApp.getInstance().currencySymbol)) reportDetail(
                                0,
                                "",
                                model.value,
                                model.title
                            ) else reportDetail(0, model.value, "", model.title);
                        s
                    } else if (!Validators.isNullOrEmpty(model.totalPrice) || !Validators.isNullOrEmpty(
                            model.orderCount
                        )
                    ) {
                        val s =
                            reportDetail(0, model.orderCount, model.totalPrice, model.title);
                        s
                    } else {
                        ""
                    }
                } else {
                    model.title
                }
                // Headings are centred and bold between two dividers; detail rows are left-aligned
                // plain text.
                if (model.isHeader) {
                    apiHelper.PrintSetAlign(1); // center alignment
                    apiHelper.PrintSetBold(0);
                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr("--------------------------------") //divider

                    apiHelper.PrintSetAlign(1); // center alignment
                    apiHelper.PrintSetBold(1);
                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr("$content")


                    apiHelper.PrintSetAlign(1); // center alignment
                    apiHelper.PrintSetBold(0);
                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr("--------------------------------") //divider

                } else {
                    apiHelper.PrintSetAlign(0); // left alignment
                    apiHelper.PrintSetBold(0);
                    apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                    apiHelper.PrintStr("$content")

                }

            }
        }

        // A closing divider and seven blank lines before the feed of 5 and PrintStart.
        apiHelper.PrintSetAlign(1); // center alignment
        apiHelper.PrintSetBold(0);
        apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
        apiHelper.PrintStr("--------------------------------") //divider

        apiHelper.PrintStr("\n\n\n\n\n\n\n")
        apiHelper.PrintFeedPaper(5)
        apiHelper.PrintStart()
    }


    /**
     * Prints a reservation slip: an optional logo, the restaurant's name, phone and email from the
     * logged-in restaurant, the booking date/time and id as a centred heading, then labelled
     * booking fields whose colons line up at column 18. Any exception is printed as a stack trace
     * and skips PrintStart.
     */
    fun printReservation(reservation: Reservation, alrovikLogo: Bitmap?) {
        val loggedRestaurantUser = MyApp.getInstance().myPreferences.loggedInRestaurant
        try {
            alrovikLogo?.let {
                apiHelper.PrintSetAlign(1); // Center alignment
                apiHelper.PrintBmp(it)

                apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
                apiHelper.PrintStr("\n")
            }

            apiHelper.PrintSetAlign(0); // Left alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr(loggedRestaurantUser.restaurant_name + "\n")
            apiHelper.PrintStr("Tel   : " + loggedRestaurantUser.restaurant_phone + "\n")
            apiHelper.PrintStr("Email : " + loggedRestaurantUser.contact_email + "\n")

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------") //divider

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(1);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            // Date and time are joined with a slash, the same form used again in the Booking
            // Date/Time field below.
            apiHelper.PrintStr("${reservation.booking_date + "/" + reservation.booking_time}\n")
            apiHelper.PrintStr("${reservation.booking_id}\n")

            apiHelper.PrintSetAlign(1); // Center alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("--------------------------------") //divider

            apiHelper.PrintSetAlign(0); // Left alignment
            apiHelper.PrintSetBold(0);
            apiHelper.PrintSetFont(24.toByte(), 24.toByte(), 0x00.toByte())
            apiHelper.PrintStr("Customer name     : " + reservation.customer_name + "\n")
            apiHelper.PrintStr("Guest Count       : " + reservation.guest_count + "\n")
            apiHelper.PrintStr("Booking Email     : " + reservation.booking_email + "\n")
            apiHelper.PrintStr("Booking Phone     : " + reservation.booking_phone + "\n")
            apiHelper.PrintStr("Booking Status    : " + reservation.status + "\n")
            // The reason line needs a status of cancel, in any case, and a non-empty
            // cancel_reason.
            if (reservation.status.equals("cancel", true) && !Validators.isNullOrEmpty(
                    reservation.cancel_reason
                )
            ) {
                apiHelper.PrintStr("Reason            : " + reservation.cancel_reason + "\n")
            }
            apiHelper.PrintStr("Booking Date/Time : " + reservation.booking_date + "/" + reservation.booking_time + "\n\n")
            apiHelper.PrintStr("Instructions      :" + reservation.booking_instruction + "\n")

            apiHelper.PrintStr("\n\n\n\n\n\n\n")
            apiHelper.PrintFeedPaper(5)
            apiHelper.PrintStart()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats one add-on entry as lines indented by three spaces and padded to charatersInLine.
     * With a colon, only the text between the first and second colon is used, so Size:Large prints
     * Large. Text that fits is trimmed and padded to one line; longer text is cut by getParts into
     * chunks of charatersInLine characters. Every line, including the last, ends with a newline.
     */
    private fun getSubaddonWithPad(part: String, charatersInLine: Int): String {
        var addonData: String;
        if (part.contains(":")) {
            val subAddonSplit1 = part.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (subAddonSplit1[1].length <= charatersInLine) {
                addonData = "   " + padRightSpaces(subAddonSplit1[1].trim { it <= ' ' }, charatersInLine) + "\n"
            } else {
                // With width 20 and a 45-character text, getParts gives chunks of 20, 20 and 5;
                // the two full chunks are trimmed and appended without padding, the last one is
                // trimmed and padded back to 20.
                val split2 = StringBuilder()
                for (part2 in getParts(subAddonSplit1[1], charatersInLine)) {
                    if (part2.length >= charatersInLine) {
                        split2.append("   ").append(part2.trim { it <= ' ' }).append("\n")
                    } else {
                        split2.append("   ").append(padRightSpaces(part2.trim { it <= ' ' }, charatersInLine))
                            .append("\n")
                    }
                }
                addonData = split2.toString();
            }

        } else {
            // Entries without a colon follow the same fit-or-chunk rule on the whole text.
            if (part.length <= charatersInLine) {
                addonData = "   " + padRightSpaces(part.trim { it <= ' ' }, charatersInLine) + "\n";
            } else {
                val split2 = StringBuilder()
                for (part2 in getParts(part, charatersInLine)) {
                    if (part2.length >= charatersInLine) {
                        split2.append("   ").append(part2.trim { it <= ' ' }).append("\n")
                    } else {
                        split2.append("   ").append(padRightSpaces(part2.trim { it <= ' ' }, charatersInLine))
                            .append("\n")
                    }
                }
                addonData = split2.toString()

            }
        }
        return addonData
    }

    /**
     * Left-justifies str in a field of n characters with String.format and a %-ns pattern: Chips
     * with 20 becomes Chips followed by 15 spaces. Longer strings come back unchanged, as the
     * width is only a minimum.
     */
    private fun padRightSpaces(str: String, n: Int): String {
        return String.format("%1\$-" + n + "s", str)
    }

    // Split text into different part
    private fun getParts(string: String, partitionSize: Int): List<String> {
        // Cuts the text into consecutive slices of partitionSize characters, the last holding what
        // is left: abcdefg with 3 gives abc, def and g; an empty string gives an empty list.
        // partitionSize must be positive; the callers pass 20 or 35.
        val parts = ArrayList<String>()
        val len = string.length
        var i = 0
        while (i < len) {
            parts.add(string.substring(i, Math.min(len, i + partitionSize)))
            i += partitionSize
        }
        return parts
    }

    // Wraps the words of productName to the line width, putting the price at the end of the first line
    private fun calculateNumberOfLines(
        productName: String, format: String, widthSize: Int,
        qty: String
    ): String {
        // Words are split on single spaces. The result never contains a newline: later lines are
        // formed by padding the text up to the next multiple of the width and appending as many
        // spaces as qty has characters.
        val productNameArr =
            productName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val finalPrice = "$format".trim { it <= ' ' }
        // Width is 32 when widthSize is 0 and 16 for any other value; the multiple fixedDigit *
        // lineCount is the end position of the current line.
        var fixedDigit = 32
        if (widthSize == 0) {
            fixedDigit = 32
        } else {
            fixedDigit = 16
        }

        var line = qty
        var lineCount = 1;
        var spaceCount = 0
        for (productName in productNameArr) {
            spaceCount += 1
            // Logs once per word under the tag finalPrice.
            Log.e(
                "finalPrice",
                "finalPrice " + finalPrice + "string to apend " + productName.length
            )
            // While the line is shorter than the current line's end, a word that would pass that
            // end together with the price closes the line: on the first line, spaces are added so
            // that the price ends at the width; on later lines, only padding is added. trimIndent
            // then removes the leading whitespace of the whole string, including the space before
            // the first word.
            if (line.length < fixedDigit * lineCount) {
                if ("$line $productName${finalPrice}".length > fixedDigit * lineCount) {
                    val space =
                        fixedDigit * lineCount - line.length

                    if (lineCount == 1) {
                        for (i in 0 until space - finalPrice.length) {
                            line += " "
                        }
                        line += "${finalPrice}"
                    } else {
                        for (i in 0 until space) {
                            line += " "
                        }
                    }
                    lineCount += 1
                    line = "$line".trimIndent()
                    for (i in 0 until qty.length) {
                        line += " "
                    }
                }
            } else {
                lineCount += 1
                line = "$line".trimIndent()
                for (i in 0 until qty.length) {
                    line += " "
                }

            }

            line += " $productName"
            // For a one-line result, the price goes after the last word, right-aligned: SubTotal:
            // with 12.50 at width 32 gives a leading space, SubTotal:, 17 spaces and 12.50, 32
            // characters in all.
            if (productNameArr.size == spaceCount && lineCount == 1) {
                if (line.length < fixedDigit * lineCount && lineCount == 1) {
                    val space =
                        fixedDigit * lineCount - line.length - finalPrice.length
                    for (i in 0 until space) {
                        line += " "
                    }
                    line += "${finalPrice}"
                }
            }

        }

        return line
    }


    private fun getMultipleLineText(
        name: String,
        size: Int,
        price: String = "",
        isQuantity: Boolean = false,
        isAddon: Boolean = false
    ): String {
        // Both return paths end in a newline; the wrapped path joins its lines with a newline
        // followed by a space.
        var returnVal = ""
        var tempVal = ""
        var nameCopy = ""
        // The currency symbol is stripped from the name only; the price is appended exactly as
        // given.
        nameCopy = name.replace(MyApp.getInstance().currencySymbol, "")

        var fixedDigit = 32
        if (size == 0) {
            fixedDigit = 32
        } else {
            fixedDigit = 16
        }


        // When the name fits beside the price, the else branch pads it to the width minus the
        // price length and appends the price: 2x Chips with 03.50 at width 32 becomes 27
        // characters of name and spaces, then the price and a newline.
        if (nameCopy.length > (fixedDigit - price.length)) {

            // Empty words from repeated spaces are filtered out, so they cannot produce extra
            // blank gaps when the words are rejoined.
            var tempStrArr =
                nameCopy.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            var words: MutableList<String> = mutableListOf()
            words = ArrayList()
            for (tempStr in tempStrArr) {
                if (tempStr != "") words.add(tempStr)
            }
            tempStrArr = words.toTypedArray()

            var tempList = ArrayList<String>()
            var finalString = ArrayList<String>()
            var fixedDigit = fixedDigit
            // Worked case, kitchen width 16 with no price: for 1x Large Pepperoni Pizza, adding
            // Pepperoni makes 18 characters, so 1x Large is padded to 16 and the width drops to
            // 12; Pepperoni Pizza is 15, over 12, so Pepperoni becomes a line with a 3-space
            // indent; Pizza, the last word, gets a 2-space indent and a newline. After joining,
            // Pepperoni is preceded by four spaces and Pizza by three.
            for (i in tempStrArr.indices) {
                var tempStr = tempStrArr[i]
                tempList.add(tempStr)
                var tempListStr = ""
                tempListStr = tempList.joinToString(" ")

                // checking whether the line exceeds the space left for the price
                if (tempListStr.length > (fixedDigit - price.length)) {
                    // removing the word which was just added
                    tempList.removeAt(tempList.size - 1)
                    // Only the first line is padded and carries the price; with isQuantity, the
                    // width for later lines shrinks by 4 to leave room for their indent.
                    if (finalString.size == 0) {
                        tempListStr = tempList.joinToString(" ")

                        while (tempListStr.length < (fixedDigit - price.length)) {
                            tempListStr += " "
                        }

                        if (isAddon) {
                            tempListStr = if (isQuantity) "    $tempListStr$price" else "    $tempListStr$price"
                        } else {
                            tempListStr = "$tempListStr$price"
                        }

                        finalString.add(tempListStr)
                        if (isQuantity) {
                            fixedDigit -= 4
                        }
                    } else {
                        // Continuation lines are not padded; they get 4 spaces for add-ons and 3
                        // for quantity lines as their indent.
                        tempListStr = tempList.joinToString(" ")

                        tempListStr = if (isAddon) "    $tempListStr" else tempListStr

                        tempListStr = if (isQuantity) "   $tempListStr" else tempListStr
                        finalString.add(tempListStr)

                    }


                    // The word that overflowed starts the next line, so no word is lost or split.
                    tempList = ArrayList<String>()
                    tempList.add(tempStr)
                }

                // The last word always closes the text: whatever is left in tempList becomes the
                // final line, with a two-space indent for quantity lines and a trailing newline.
                if (i == tempStrArr.size - 1) {
                    tempListStr = tempList.joinToString(" ")

                    tempListStr = if (isAddon) "    $tempListStr" else tempListStr

                    tempListStr = if (isQuantity) "  $tempListStr\n" else "$tempListStr\n"
                    finalString.add(tempListStr)


                }

            }
            returnVal = finalString.joinToString("\n ")
            return returnVal
        } else {
            while (nameCopy.length < (fixedDigit - price.length)) {
                nameCopy += " "
            }

            tempVal = if (isAddon) "    $nameCopy$price\n" else "$nameCopy$price\n"
        }

        return tempVal
    }


    /**
     * Builds the column heading: 18 spaces, then Orders, then Price with trailing spaces, lining
     * up with the 18-character title column of reportDetail.
     */
    private fun reportHeader(widthSize: Int): String {
        var getLine = ""
        val diff = 18f
        for (j in 0 until diff.toInt()) {
            getLine += " "
        }

        getLine += "Orders"

        getLine += " Price  "



        return getLine
    }

    /**
     * Builds one report row: the title padded to 18 characters (no padding when longer), then the
     * orders value or a dash, then 7 minus the orders length in spaces and the price or a dash.
     * Cash, 3 and £20.00 give Cash, 14 spaces, 3, 6 spaces and £20.00.
     */
    private fun reportDetail(
        widthSize: Int,
        ordersValue: String,
        priceValue: String,
        titleValue: String
    ): String {
        var getLine = ""

        var diff = 18 - titleValue.length
        getLine += titleValue
        for (j in 0 until diff) {
            getLine += " "
        }


        var tempVal = ""
        if (Validators.isNullOrEmpty(ordersValue)) {
            tempVal = "-"
        } else {
            tempVal = ordersValue
        }
        getLine += tempVal


        if (Validators.isNullOrEmpty(priceValue)) {
            diff = 7 - ordersValue.length
            for (j in 0 until diff) {
                getLine += " "
            }

            getLine += "-"
        } else {
            diff = 7 - ordersValue.length
            for (j in 0 until diff) {
                getLine += " "
            }

            getLine += "${priceValue}"
        }


        return getLine
    }

}
