/*
 * Checks the sort states behind the list column headers (RankType, ClickItems,
 * QuotationClickItems), RedGreenState's rise and fall colours and icons under both settings of
 * UserManager's red-green switch, and AppTextUtils' number formatting. A sort is read back as a
 * type, the index of the sorted column in constructor order, and a rule, where UP gives 0 and DOWN
 * gives 1.
 */
package com.zenbetra.currencyknowledge.model;

import static org.junit.Assert.assertEquals;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the market lists rest on: which sort a column tap asks for, the rise and fall colours,
 * and how prices, changes and market values are written.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {

    @Test
    public void aColumnTapCyclesUpAndDownAndResetsTheOtherColumns() {
        // Taps cycle DEFAULT to UP, then DOWN, then UP again; no tap leads back to DEFAULT.
        assertEquals(RankType.UP, RankType.click(RankType.DEFAULT));
        assertEquals(RankType.DOWN, RankType.click(RankType.UP));
        assertEquals(RankType.UP, RankType.click(RankType.DOWN));
        assertEquals(R.drawable.icon_sorting1, RankType.DEFAULT.getCurrentResource());

        // The watch list, search, detail and pairs start by price, highest first.
        ClickItems items = new ClickItems("PRICE", "RAISE");
        // Type 0 is the first column given, PRICE, and rule 1 is its default, highest first.
        assertEquals(0, items.getSortType());
        assertEquals(1, items.getSortRule());
        // Tapping RAISE sets it to UP, which reads as type 1, rule 0.
        assertEquals(RankType.UP, items.click("RAISE"));
        assertEquals(1, items.getSortType());
        assertEquals(0, items.getSortRule());
        // Price starts over from its first state after another column was sorted.
        items.click("PRICE");
        // After price was tapped, RAISE starts over at UP rather than going on to DOWN, so a tap
        // on one column resets the others.
        assertEquals(RankType.UP, items.click("RAISE"));
        items.reset();
        // reset restores price, highest first.
        assertEquals(0, items.getSortType());
        assertEquals(1, items.getSortRule());
    }

    @Test
    public void theMarketStartsByMarketValueAndAnExchangeByPrice() {
        QuotationClickItems items = new QuotationClickItems("PRICE", "RAISE", "PROFILE");
        // With a third column, the default is type 2, rule 1: market value, highest first.
        assertEquals(2, items.getSortType());
        assertEquals(1, items.getSortRule());
        items.click("RAISE");
        items.click("RAISE");
        assertEquals(1, items.getSortType());
        // Two RAISE taps go UP then DOWN, giving rule 1.
        assertEquals(1, items.getSortRule());

        items.setDefaultProfile(false);
        items.reset();
        // setDefaultProfile(false) followed by reset starts at price, highest first, as ClickItems
        // does.
        assertEquals(0, items.getSortType());
        assertEquals(1, items.getSortRule());
        items.click("PRICE");
        // Price starts at DOWN, rule 1, so a tap turns it UP, rule 0.
        assertEquals(0, items.getSortRule());
    }

    @Test
    public void risesAndFallsTakeTheColoursOfTheRedGreenSetting() {
        // With the default setting, a rise takes the ff8a1b box, a fall the 33d79a box, and zero
        // the dcdcdc box.
        assertEquals(R.drawable.bg_box_2_ff8a1b, RedGreenState.getBackground(2.57));
        assertEquals(R.drawable.bg_box_2_33d79a, RedGreenState.getBackground(-3.71));
        assertEquals(R.drawable.bg_box_2_dcdcdc, RedGreenState.getBackground(0));
        assertEquals(R.color.color_ff8a1b, RedGreenState.getTextColor(2.57));
        assertEquals(R.drawable.icon_fall1, RedGreenState.getImageResource(-3.71));

        UserManager.setRedGreenEnabled(false);
        // Turning the setting off swaps the two colours for box and text, and the icons switch to
        // other variants: icon_rise1 and icon_fall2.
        assertEquals(R.drawable.bg_box_2_33d79a, RedGreenState.getBackground(2.57));
        assertEquals(R.drawable.bg_box_2_ff8a1b, RedGreenState.getBackground(-3.71));
        assertEquals(R.color.color_33d79a, RedGreenState.getTextColor(2.57));
        assertEquals(R.color.color_ff8a1b, RedGreenState.getTextColor(-3.71));
        assertEquals(R.drawable.icon_rise1, RedGreenState.getImageResource(2.57));
        assertEquals(R.drawable.icon_fall2, RedGreenState.getImageResource(-3.71));
    }

    @Test
    public void pricesChangesAndMarketValuesAreWrittenAsTheRowsShowThem() {
        // Two decimals with a plus sign on a rise: 2.567 becomes +2.57. An empty string gives
        // 0.00, and text that isn't a number parses as 0.0.
        assertEquals("+2.57", AppTextUtils.formatSignedPercent("2.567"));
        assertEquals("-3.71", AppTextUtils.formatSignedPercent("-3.71"));
        assertEquals("0.00", AppTextUtils.formatSignedPercent(""));
        assertEquals(0.0, AppTextUtils.parseDoubleSafe("abc"), 0);

        assertEquals("44720.00", AppTextUtils.formatPrice("44720"));
        // 44720 is written with two decimals and 0.33 with six.
        assertEquals("0.330000", AppTextUtils.formatPrice("0.33"));

        assertEquals("5000.00", AppTextUtils.formatChineseUnits("5000"));
        // Thresholds in the examples: 5000 keeps two decimals, 2500000 becomes 250万, 130720000
        // becomes 1.3亿, and 939120000000 becomes 9391.2亿.
        assertEquals("250万", AppTextUtils.formatChineseUnits("2500000"));
        assertEquals("1.3亿", AppTextUtils.formatChineseUnits("130720000"));
        assertEquals("9391.2亿", AppTextUtils.formatChineseUnits("939120000000"));
    }

    @Test
    public void aPriceThatIsNotANumberIsWrittenAsZero() {
        // "--" is written with six decimals, as 0.33 is above.
        assertEquals("0.000000", AppTextUtils.formatPrice("--"));
    }
}
