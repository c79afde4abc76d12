/*
 * Holds the fixed in-app purchase catalog as enum constants, each carrying a product type, a
 * product id, a display title, a description, a price label and a store sku. Two static lookups
 * walk values(): one maps a product id back to its constant, the other maps a sku to its product
 * id. Nothing here changes at run time, so the catalog only changes by editing the constants.
 */
package com.common.ad.googlepay;

/**
 * Only a holder for the nested PayItem enum; it declares no members of its own.
 */
public class PayConstant {
    /**
     * Each constant lists type, payId, title, des, price and sku in that order. The constructor is
     * positional, so an entry must keep this order. In every entry payId equals sku, so both lookups
     * resolve the same string. Swapping the two values would not show up until they differ. Price is a
     * plain string with no currency and is never parsed here. The "des" texts mix ASCII and full-width
     * separators, so anything that splits them must accept both.
     */
    public enum PayItem {
        /**
         * Every constant carries the a_ prefix; identifiers cannot start with a digit, so names
         * such as a_100000coins need it. Declaration order is the order values() returns, so it
         * decides which entry a lookup meets first.
         */
        a_newsign(1, "wool.match.color.sort.jam.puzzle.newsign", "NewSign", "several props", "5.99", "wool.match.color.sort.jam.puzzle.newsign"),
        /**
         * A doubled full-width semicolon leaves an empty piece between parts: "Coins*
         * 10000；；several props".split("；") gives "Coins* 10000", "", "several props".
         */
        a_eastergift4(1, "wool.match.color.sort.jam.puzzle.eastergift4", "EasterGift4", "Coins* 10000；；several props", "12.99", "wool.match.color.sort.jam.puzzle.eastergift4"),
        a_eastergift3(1, "wool.match.color.sort.jam.puzzle.eastergift3", "EasterGift3", "Coins* 6000；；several props", "8.99", "wool.match.color.sort.jam.puzzle.eastergift3"),
        a_eastergift2(1, "wool.match.color.sort.jam.puzzle.eastergift2", "EasterGift2", "Coins* 3000；；several props", "4.99", "wool.match.color.sort.jam.puzzle.eastergift2"),
        a_eastergift1(1, "wool.match.color.sort.jam.puzzle.eastergift1", "EasterGift1", "Coins* 1000；；several props", "2.99", "wool.match.color.sort.jam.puzzle.eastergift1"),
        /**
         * Titles here do not follow the ids: sunday3in4 is titled Energy Gift4, so code that shows
         * a title cannot derive it from the id.
         */
        a_sunday3in4(1, "wool.match.color.sort.jam.puzzle.sunday3in4", "Energy Gift4", "Coins* 4700；several props", "7.99", "wool.match.color.sort.jam.puzzle.sunday3in4"),
        a_sunday3in3(1, "wool.match.color.sort.jam.puzzle.sunday3in3", "Energy Gift3", "Coins* 2500；several props", "6.99", "wool.match.color.sort.jam.puzzle.sunday3in3"),
        a_sunday3in2(1, "wool.match.color.sort.jam.puzzle.sunday3in2", "Energy Gift2", "Coins* 1200；several props", "3.99", "wool.match.color.sort.jam.puzzle.sunday3in2"),
        /**
         * The one sunday3in entry whose des has no second part.
         */
        a_sunday3in1(1, "wool.match.color.sort.jam.puzzle.sunday3in1", "Energy Gift1", "Coins* 1000", "1.99", "wool.match.color.sort.jam.puzzle.sunday3in1"),
        /**
         * passcheck2 and the later passcheck are separate products priced 7.99 and 9.99; their
         * titles also differ in case, passcheck2 and passCheck.
         */
        a_passcheck2(1, "wool.match.color.sort.jam.puzzle.passcheck2", "passcheck2", "passcheck2", "7.99", "wool.match.color.sort.jam.puzzle.passcheck2"),
        a_vipcarpos2(1, "wool.match.color.sort.jam.puzzle.vipcarpos2", "vipcarpos2", "one hours to unlock an extra parking space", "1.99", "wool.match.color.sort.jam.puzzle.vipcarpos2"),
        a_revivepopup5(1, "wool.match.color.sort.jam.puzzle.revivepopup5", "RevivePopUp5", "Coins* 3700", "5.99", "wool.match.color.sort.jam.puzzle.revivepopup5"),
        /**
         * A space precedes the full-width semicolon, so split pieces keep a trailing space unless
         * trimmed.
         */
        a_propfullscreen5(1, "wool.match.color.sort.jam.puzzle.propfullscreen5", "prop_fullScreen5", "Coins* 1000 ；prop*4", "5.99", "wool.match.color.sort.jam.puzzle.propfullscreen5"),
        a_propsnaksort5(1, "wool.match.color.sort.jam.puzzle.propsnaksort5", "Prop_snakSort5", "Coins* 1000 ；prop*4", "5.99", "wool.match.color.sort.jam.puzzle.propsnaksort5"),
        a_propremovebox5(1, "wool.match.color.sort.jam.puzzle.propremovebox5", "Prop_removeBox5", "Coins* 1000 ；prop*4", "5.99", "wool.match.color.sort.jam.puzzle.propremovebox5"),
        a_propaddshelf5(1, "wool.match.color.sort.jam.puzzle.propaddshelf5", "Prop_addShelf5", "Coins* 1000 ；prop*4", "5.99", "wool.match.color.sort.jam.puzzle.propaddshelf5"),
        a_removead24h(1, "wool.match.color.sort.jam.puzzle.removead24h", "removead24h", "Remove interstitial ads within 24 hours", "0.99", "wool.match.color.sort.jam.puzzle.removead24h"),
        /**
         * The gap before ； is a full-width space (U+3000); String.trim() leaves it, because trim
         * only strips characters up to U+0020, while String.strip() removes it.
         */
        a_catbundle(1, "wool.match.color.sort.jam.puzzle.catbundle", "Cat Bundle", "Coins*14000　；prop*10；Limited-time VIP", "35.99", "wool.match.color.sort.jam.puzzle.catbundle"),
        a_piggybank4(1, "wool.match.color.sort.jam.puzzle.piggybank4", "Piggy bank4", "Open the Piggy Bank to get 24000 Coins", "16.99", "wool.match.color.sort.jam.puzzle.piggybank4"),
        a_piggybank3(1, "wool.match.color.sort.jam.puzzle.piggybank3", "Piggy bank3", "Open the Piggy Bank to get 12000 Coins", "8.99", "wool.match.color.sort.jam.puzzle.piggybank3"),
        a_piggybank2(1, "wool.match.color.sort.jam.puzzle.piggybank2", "Piggy bank2", "Open the Piggy Bank to get 6000 Coins", "4.99", "wool.match.color.sort.jam.puzzle.piggybank2"),
        a_passcheck(1, "wool.match.color.sort.jam.puzzle.passcheck", "passCheck", "passCheck", "9.99", "wool.match.color.sort.jam.puzzle.passcheck"),
        a_revivepopup(1, "wool.match.color.sort.jam.puzzle.revivepopup", "RevivePopUp", "Coins*1700", "2.99", "wool.match.color.sort.jam.puzzle.revivepopup"),
        a_propfullscreen(1, "wool.match.color.sort.jam.puzzle.propfullscreen", "prop_fullScreen", "Coins*800　；prop*2", "3.99", "wool.match.color.sort.jam.puzzle.propfullscreen"),
        a_propsnaksort(1, "wool.match.color.sort.jam.puzzle.propsnaksort", "Prop_snakSort", "Coins*800　；prop*2", "3.99", "wool.match.color.sort.jam.puzzle.propsnaksort"),
        a_propremovebox(1, "wool.match.color.sort.jam.puzzle.propremovebox", "Prop_removeBox", "Coins*800　；prop*2", "3.99", "wool.match.color.sort.jam.puzzle.propremovebox"),
        a_propaddshelf(1, "wool.match.color.sort.jam.puzzle.propaddshelf", "Prop_addShelf", "Coins*800　；prop*2", "3.99", "wool.match.color.sort.jam.puzzle.propaddshelf"),
        /**
         * The three CrazySaturday entries share one des but not a price: _3 is 3.99, _2 is 5.99,
         * _1 is 6.99, so the suffix does not rise with the price.
         */
        a_crazysaturday3(1, "wool.match.color.sort.jam.puzzle.crazysaturday3", "CrazySaturday_3", "Coins*2000　；prop*2；Time-limited item", "3.99", "wool.match.color.sort.jam.puzzle.crazysaturday3"),
        a_crazysaturday2(1, "wool.match.color.sort.jam.puzzle.crazysaturday2", "CrazySaturday_2", "Coins*2000　；prop*2；Time-limited item", "5.99", "wool.match.color.sort.jam.puzzle.crazysaturday2"),
        a_crazysaturday1(1, "wool.match.color.sort.jam.puzzle.crazysaturday1", "CrazySaturday_1", "Coins*2000　；prop*2；Time-limited item", "6.99", "wool.match.color.sort.jam.puzzle.crazysaturday1"),
        /**
         * Endless entries run from 7 down to 1 with prices falling from 89.99 to 2.99; the order
         * has no effect on lookups because each payId is distinct.
         */
        a_endless7(1, "wool.match.color.sort.jam.puzzle.endless7", "Endless7", "Coins50000", "89.99", "wool.match.color.sort.jam.puzzle.endless7"),
        a_endless6(1, "wool.match.color.sort.jam.puzzle.endless6", "Endless6", "Coins*15000", "44.99", "wool.match.color.sort.jam.puzzle.endless6"),
        a_endless5(1, "wool.match.color.sort.jam.puzzle.endless5", "Endless5", "Coins*10000", "24.99", "wool.match.color.sort.jam.puzzle.endless5"),
        a_endless4(1, "wool.match.color.sort.jam.puzzle.endless4", "Endless4", "Coins*4500", "11.99", "wool.match.color.sort.jam.puzzle.endless4"),
        a_endless3(1, "wool.match.color.sort.jam.puzzle.endless3", "Endless3", "Coins*3000", "7.99", "wool.match.color.sort.jam.puzzle.endless3"),
        a_endless2(1, "wool.match.color.sort.jam.puzzle.endless2", "Endless2", "Coins*2000", "5.99", "wool.match.color.sort.jam.puzzle.endless2"),
        a_endless1(1, "wool.match.color.sort.jam.puzzle.endless1", "Endless1", "Coins*1300", "2.99", "wool.match.color.sort.jam.puzzle.endless1"),

        /**
         * Only the remove-ads entries use type 2; every other entry, including removead24h, uses type
         * 1.
         */
        a_removeads2(2, "wool.match.color.sort.jam.puzzle.removeads2", "Remove Ads", "Remove Interstitial Ads ；Coins*3000; prop*12；Limited-time VIP", "11.99", "wool.match.color.sort.jam.puzzle.removeads2"),
        /**
         * Its title differs from the other two remove-ads titles only in case, so a
         * case-insensitive title compare would match all three.
         */
        a_removeads0(2, "wool.match.color.sort.jam.puzzle.removeads0", "Remove ads", "Remove Interstitial Ads；Limited-time VIP", "7.99", "wool.match.color.sort.jam.puzzle.removeads0"),
        a_vipcarpos(1, "wool.match.color.sort.jam.puzzle.vipcarpos", "vipcarpos", "Half an hour to unlock an extra parking space", "0.99", "wool.match.color.sort.jam.puzzle.vipcarpos"),
        /**
         * The lowest price in the catalog; price strings compare as text, so "0.49" sorts before
         * "0.99" but "9.99" sorts after "12.99".
         */
        a_icebreakerbundle(1, "wool.match.color.sort.jam.puzzle.icebreakerbundle", "Icebreaker Bundle", "Coins*500；prop*1", "0.49", "wool.match.color.sort.jam.puzzle.icebreakerbundle"),

        a_piggybank(1, "wool.match.color.sort.jam.puzzle.piggybank", "Piggy bank", "Open the Piggy Bank to get 3000 Coins", "2.99", "wool.match.color.sort.jam.puzzle.piggybank"),
        /**
         * Plain coin packs: the number in each id matches the coins in its des, e.g. 100000coins
         * has Coins*100000.
         */
        a_100000coins(1, "wool.match.color.sort.jam.puzzle.100000coins", "100000 Coins", "Coins*100000", "99.99", "wool.match.color.sort.jam.puzzle.100000coins"),
        a_25000coins(1, "wool.match.color.sort.jam.puzzle.25000coins", "25000 Coins", "Coins*25000", "29.99", "wool.match.color.sort.jam.puzzle.25000coins"),
        a_10000coins(1, "wool.match.color.sort.jam.puzzle.10000coins", "10000 Coins", "Coins*10000", "12.99", "wool.match.color.sort.jam.puzzle.10000coins"),
        a_5000coins(1, "wool.match.color.sort.jam.puzzle.5000coins", "5000 Coins", "Coins*5000", "7.99", "wool.match.color.sort.jam.puzzle.5000coins"),
        a_1000coins(1, "wool.match.color.sort.jam.puzzle.1000coins", "1000 Coins", "Coins*1000", "1.99", "wool.match.color.sort.jam.puzzle.1000coins"),

        /**
         * The bundles follow neither price nor size: exclusive 99.99, advanced 49.99, starter
         * 1.99, large 19.99, superior 9.99.
         */
        a_exclusivebundle(1, "wool.match.color.sort.jam.puzzle.exclusivebundle", "Exclusive Bundle", "Coins*60000 ； prop*128；Limited-time VIP", "99.99", "wool.match.color.sort.jam.puzzle.exclusivebundle"),
        a_advancedbundle(1, "wool.match.color.sort.jam.puzzle.advancedbundle", "Advanced Bundle", "Coins*20000 ； prop*64；Limited-time VIP", "49.99", "wool.match.color.sort.jam.puzzle.advancedbundle"),
        a_starterbundle(1, "wool.match.color.sort.jam.puzzle.starterbundle", "Starter Bundle", "Coins*1000 ； prop*4", "1.99", "wool.match.color.sort.jam.puzzle.starterbundle"),
        a_largebundle(1, "wool.match.color.sort.jam.puzzle.largebundle", "Large Bundle", "Coins*6000 ； prop*16；Limited-time VIP", "19.99", "wool.match.color.sort.jam.puzzle.largebundle"),
        a_superiorbundle(1, "wool.match.color.sort.jam.puzzle.superiorbundle", "Superior Bundle", "Coins*2000 ； prop*8；Limited-time VIP", "9.99", "wool.match.color.sort.jam.puzzle.superiorbundle"),

        /**
         * Titles are not unique: this entry and removeads2 are both titled "Remove Ads", so lookups
         * use payId or sku, never title.
         */
        a_removeads(2, "wool.match.color.sort.jam.puzzle.removeads", "Remove Ads", "Remove Interstitial Ads ；Coins*2000；", "7.99", "wool.match.color.sort.jam.puzzle.removeads"),
        /**
         * The lone semicolon ends the constant list; it is required because fields and methods
         * follow, and the comma after the last constant is legal.
         */
        ;

        /**
         * The fields are public and final, so callers read them directly, and they are fixed for the
         * life of each constant.
         */
        public final int type;
        /**
         * The key getItemByPayId matches; it is non-null in every entry, so item.payId.equals
         * never throws.
         */
        public final String payId;
        public final String title;
        public final String des;
        /**
         * Labels run from 0.49 to 99.99 across the entries.
         */
        public final String price;
        public final String sku;

        /**
         * Enum constructors are implicitly private, so the constants above are the only instances.
         */
        PayItem(int type, String payId, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = payId;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * Scans in declaration order and returns the first match, so a repeated payId would shadow
         * later entries. It returns null for an unknown or null payId, because equals(null) is false.
         * Callers must check for null.
         */
        public static PayItem getItemByPayId(String payId) {
            // values() returns a fresh copy of the constant array on each call, so every lookup
            // allocates and walks it from the start.
            for (PayItem item : values()) {
                if (item.payId.equals(payId)) {
                    return item;
                }
            }

            return null;
        }

        /**
         * Despite the parameter, this returns the matching payId, not the sku. An unknown or null sku
         * gives an empty string rather than null, unlike getItemByPayId. Callers should test for
         * emptiness, not null.
         */
        public static String getProductIdBySku(String sku) {
            // The same linear walk as getItemByPayId; an unknown sku checks every constant before
            // the fallback.
            for (PayItem item : values()) {
                // The match is exact and case-sensitive, so a sku differing only in case returns "".
                if (item.sku.equals(sku)) {
                    // Example: called with a_removeads0.sku, this returns a_removeads0.payId, text
                    // identical to the argument.
                    return item.payId;
                }
            }

            return "";
        }
    }
}
