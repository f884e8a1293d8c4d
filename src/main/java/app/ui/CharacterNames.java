/*
 * Keeps the client's display strings and a name-swap table as static state of one class, and
 * rewrites names inside text on demand. When the class is set up, the two name tables are built
 * first. The static block then uses reflection to give every still-null public String a blank and
 * every still-null public String[] an array of blanks, sized by listLength from the field's name.
 * After that, callers read and may overwrite the public fields directly. applyReplacements walks
 * characterNames in index order and, while Game2 reports the option on, puts the same-index entry
 * of characterNamesAlt in place of each name it finds.
 */
package app.ui;

/**
 * All state is static, and the class is final with no explicit constructor, so the compiler
 * supplies a public no-argument one that sets up nothing of its own. The JVM runs the static setup
 * once per class loader and makes other threads wait until it ends, so no reader sees half-filled
 * fields. After that nothing guards the fields: they are public and not final, so any code may
 * reassign one. A write made on one thread is not promised to be visible on another without
 * outside synchronisation.
 */
public final class CharacterNames {

/**
 * Entries line up by position with characterNamesAlt. Both arrays hold 84 strings, so index 0
 * pairs "Gôku" with "Sakun" and index 83 pairs "Paragus" with "Pasam". Adding, removing or
 * reordering an entry here without the same change in characterNamesAlt shifts every later pair by
 * one. The names are not unique: "Picolo" appears at 4 and 52, both opposite "Panlô", and "Fide"
 * appears at 20 and 82, opposite "Khize" and "Femmi". A name therefore does not stand for a single
 * position. Lower-case forms are listed as entries of their own rather than being derived from the
 * capitalised ones. "Capsule" and "capsule", "Zeni" and "zeni", and "Quy sư phụ" and "quy sư phụ"
 * each have their own counterpart. The field is not final, so a reassignment elsewhere in the
 * class would replace the whole table.
 */
private static String[] characterNames = {
		"Gôku",
		"Cađíc",
		"Gôhan",
		"Pôcôlô",
		"Picolo",
		"XayDa",
		"Namếc",
		"Namek",
		"Bunma",
		"Bulma",
		"Krillin",
		"Tien Shinhan",
		"Gotenks",
		"Poc",
		"Pic",
		"Golden Fide",
		"Cell",
		"Yuzun",
		"Kamin",
		"King Cold",
		"Fide",
		"Jiren",
		"Fusion Zamasu",
		"Pikkon",
		"Janemba",
		"Broly",
		"Mr.Santa",
		"Hit",
		"Cabba",
		"Future Trunks",
		"Fu",
		"Trunks",
		"Cooler",
		"Kid Buu",
		"Zamasu",
		"Black Goku",
		"Cumber",
		"Oren",
		"Haatsu",
		"Master Roshi",
		"Yamcha",
		"Toppo",
		"Caulifla",
		"Kefla",
		"Cải trang 73",
		"Goten",
		"Frost",
		"Capsule",
		"capsule",
		"Goku",
		"Vegeta",
		"Gohan",
		"Picolo",
		"Kamehameha",
		"Kaioken",
		"Final Flash",
		"Big Bang Attack",
		"Masenko",
		"Makankosappo",
		"Panchy",
		"Dr. Brief",
		"Uron",
		"Dende",
		"Whis",
		"Beerus",
		"PôPô",
		"Yardrat",
		"Vampa",
		"Kaio",
		"Kame",
		"Kamê",
		"Roshi",
		"Karin",
		"Moro",
		"Ngáo ộp Lích-Tên",
		"Ngáo ộp MaBư",
		"Quy Lão",
		"Quy sư phụ",
		"quy sư phụ",
		"Zeni",
		"zeni",
		"Xayda",
		"Fide",
		"Paragus"
	};

	/**
	 * Only applyReplacements reads this table, using characterNamesAlt[i] in place of
	 * characterNames[i]. Alternates repeat: "Thần Cò" stands at 39, 71, 76, 77 and 78, "Đầu Lâu"
	 * at 69 and 70, and "Sumba" at 8 and 9, so the swap cannot be undone by reading the pair the
	 * other way round. Some alternates contain their own source name, as "Hitok" at 27 holds "Hit"
	 * and "Froster" at 46 holds "Frost". None of the alternates holds $ or \, the two characters
	 * replaceAll treats specially in a replacement.
	 */
	private static String[] characterNamesAlt = {
		"Sakun",
		"Lêđíc",
		"Sachan",
		"Panlô",
		"Panlô",
		"TayYa",
		"Khamíc",
		"Khamíc",
		"Sumba",
		"Sumba",
		"Khimin",
		"Tên Tin",
		"Mích-Tênh",
		"RôPóc",
		"RôPíc",
		"Khize",
		"Bọ Cánh",
		"Cá Xấu",
		"Khamin",
		"Chúa tể Sola",
		"Khize",
		"Jiuden",
		"Samad",
		"Pitkhon",
		"Jameba",
		"Brodin",
		"Sama Râu",
		"Hitok",
		"Capbun",
		"LêLích",
		"Phu",
		"LêLích",
		"Coder",
		"Bưm Nhí",
		"Zamad",
		"Sôkun Ác Ma",
		"Copber",
		"Ochen",
		"Hatchu",
		"Thần Cò",
		"Yoncha",
		"Tốpco",
		"Caulisa",
		"Kefsa",
		"Cải trang Rôbô",
		"GôTênh",
		"Froster",
		"Biến Hình",
		"biến hình",
		"Sôkun",
		"Vêđíc",
		"Sôchan",
		"Panlô",
		"Chưởng ánh sáng",
		"Năng lượng đỏ",
		"Chưởng âm dương",
		"Sóng năng lượng",
		"Chưởng điện",
		"Chưởng xoắn óc",
		"Panchan",
		"Dr. Brifet",
		"Burôn",
		"Ốc tiêu",
		"Whit",
		"Beros",
		"PônPôn",
		"Zadat",
		"Chamba",
		"Kaiko",
		"Đầu Lâu",
		"Đầu Lâu",
		"Thần Cò",
		"Kharin",
		"Mono",
		"Ma nón đỏ",
		"Ma nón xanh",
		"Thần Cò",
		"Thần Cò",
		"Thần Cò",
		"Zem",
		"zem",
		"Champa",
		"Femmi",
		"Pasam"
	};

    /**
     * Each public String without an initializer, from here to the end of the class, is given one
     * space by initStrings during class setup. A reader that gets here before anything else
     * assigns the field therefore sees " " rather than null. Assigning real text later simply
     * replaces the blank. Setting a field back to null is not undone, because initStrings runs
     * only once.
     */
    public static String done;
	public static String connectionLost;
	public static String server;
	public static String reminder;
	public static String confirm;
	public static String list;
	public static String close;
	public static String pleaseWait;
	public static String cannotConnectServer;
	public static String youReceived;
	public static String message;
	public static String chooseChannelType;
	public static String defaultValue;
	public static String autoScrollOn;
	public static String autoScrollOff;
	public static String bag;
	public static String use;
	public static String discard;
	public static String split;
	public static String sort;
	public static String cancel;
	public static String character;
	public static String reward;
	public static String reply;
	public static String delete;
	public static String mailbox;
	public static String sendMail;
	public static String relation;
	public static String quest;
	public static String universe;
	public static String addFriend;
	public static String goodbye;
	public static String characterTab;
	public static String preview;
	public static String chooseOutfitType;
	public static String autoFight;
	public static String autoPath;
	public static String createCharacter;
	public static String termsOfUse;
	public static String enterGame;
	public static String register;
	/**
	 * Being private, this field is not among the results of Class.getFields, so initStrings leaves
	 * it null, and no statement in this class assigns it. The same holds for weapons and orb
	 * further down.
	 */
	private static String event;
	public static String emailLabel;
	public static String terms;
	public static String textR;
	public static String createNew;
	public static String characterName;
	public static String mustAgreeTerms;
	public static String level;
	public static String confirmCodeLabel;
	public static String otherCode;
	public static String changePassword;
	public static String oldPassword;
	public static String buy;
	public static String quantityLabel;
	public static String totalLabel;
	public static String ownedLabel;
	public static String orOrbLabel;
	public static String belt;
	public static String shirt;
	public static String gloves;
	public static String pants;
	public static String shoes;
	public static String necklace;
	public static String badge;
	public static String ring;
	public static String bagItem;
	public static String costume;
	public static String secretBook;
	public static String spellBook;
	/**
	 * Private like event, so the blank fill skips it and it keeps its default of null.
	 */
	private static String weapons;
	public static String chooseAccessoryType;
	public static String notEnough;
	public static String cannotSellFiveStar;
	public static String confirmSellIrreversible;
	/**
	 * Private, so it stays null as well; every public neighbour gets " ".
	 */
	private static String orb;
	public static String agree;
	public static String unequip;
	public static String confirmEquipLock;
	public static String storeInto;
	public static String takeOut;
	public static String chest;
	public static String usedSlots;
	public static String putIntoEquipment;
	public static String successRate;
	public static String demandPower;
	public static String feeLabel;
	public static String ballzBudget;
	public static String putIntoBookAndDiamond;
	public static String chooseForm;
	public static String putIntoSplit;
	public static String xuEarned;
	public static String teleport;
	public static String equipment;
	public static String putAtLeastTwoGems;
	public static String merge;
	public static String upgrade;
	public static String searchByName;
	public static String select;
	public static String gemSlotFull;
	public static String mergeGemLevel;
	public static String insurance;
	public static String gemExceedsMax;
	public static String confirmMergeGem;
	public static String useBallz;
	public static String useXu;
	public static String gemTransfer;
	public static String contentLabel;
	public static String mergeSecretBook;
	public static String virtualKeyboard;
	public static String systemKeyboard;
	public static String optimizeView;
	public static String hideEffectsPlayers;
	public static String enterFriendName;
	public static String leaderboard;
	public static String rank;
	public static String name;
	public static String accumulated;
	public static String putIntoGemTypes;
	public static String fireIsland;
	public static String iceIsland;
	public static String viewInfo;
	public static String addFriend2;
	public static String privateChat;
	public static String enterSellPrice;
	public static String priceLabel;
	public static String oneZeniEquals;
	public static String sellWithQuantity;
	public static String feeLabel2;
	public static String owned2;
	public static String xuSuffix;
	public static String invoice;
	public static String consumed;
	public static String returned;
	public static String diamondSlotFull;
	public static String shop;
	public static String chooseItemToSell;
	public static String remaining;
	public static String notice;
	public static String trade;
	public static String transferBallz;
	public static String enterBallzToTransfer;
	public static String tradeSlotFull;
	public static String lock;
	public static String waitSeconds;
	public static String settings;
	public static String confirmDupLock;
	public static String formParty;
	public static String ki;
	public static String system;
	public static String receive;
	public static String bgMusic;
	public static String soundEffects;
	public static String viewBonus;
	public static String confirmDeleteData;
	public static String topUpZeni;
	public static String hotkeys;
	public static String noGroupInArea;
	public static String topUpRateTable;
	public static String reportBug;
	public static String maxLearned;
	public static String learnedLevel;
	public static String nextLevel;
	public static String viewInfo2;
	public static String hpLabel;
	public static String kpLabel;
	public static String needDetector;
	public static String inlay;
	public static String levelWord;
	public static String putIntoGemEquip;
	public static String pkLevel;
	public static String universeLabel;
	public static String member;
	public static String godOfDestruction;
	public static String angel;
	public static String creatorGod;
	public static String titleLabel;
	public static String noUniverse;
	public static String system2;
	public static String viewAll;
	public static String notice2;
	public static String blockedInvite;
	public static String deleteMessagesAbout;
	public static String questionSuffix;
	public static String formParty2;
	public static String inviteToGroup;
	public static String zeniSuffix;
	public static String receiveChest;
	public static String win;
	public static String start;
	public static String continueBtn;
	public static String bonusChestText;
	public static String rewardLabel;
	public static String zeniOr;
	public static String shellSuffix;
	public static String ballzOr;
	public static String xuOr;
	public static String diamondOr;
	public static String accumulateSpin;
	public static String unlucky;
	public static String bestColor;
	public static String activator;
	public static String deducted;
	public static String noAttackChance;
	public static String blockGroupInvite;
	public static String learn;
	public static String hide;
	public static String teamSupportRange;
	public static String secondsSuffix;
	public static String autoSupport;
	public static String levelLabel;
	public static String notLearned;
	public static String reached;
	public static String members;
	public static String budget;
	public static String killTimeText;
	public static String foundingDate;
	public static String ballzSuffix;
	public static String gameError;
	public static String cardError;
	public static String formLabel;
	public static String titleLabel2;
	public static String spinAgain;
	public static String claimReward;
	public static String spinCount;
	public static String accumulated2;
	public static String accumulatedLevel;
	public static String universe2;
	public static String leaveUniverse;
	public static String contributionText;
	public static String leaveSuffix;
	public static String dismiss;
	public static String appointDestruction;
	public static String appointCreator;
	public static String expel;
	public static String paySalary;
	public static String unmuteChat;
	public static String muteChat;
	public static String contribute;
	public static String withdraw;
	public static String notice3;
	public static String leaveUniverse2;
	public static String weeklyContribution;
	public static String contribution;
	public static String universeName;
	public static String level2;
	public static String experience;
	public static String notReached;

	/**
	 * The run from textDD to textIC, and the later runs from textID onward, are plain public
	 * Strings like the named labels above. No code in this class reads them, and initStrings gives
	 * each a single space. Their names matter to nothing here, because only String[] fields are
	 * looked up by name, in listLength.
	 */
	public static String textDD;

	public static String textDE;

	public static String textDF;

	public static String textDG;

	public static String textDH;

	public static String textDI;

	public static String textDJ;

	public static String textDK;

	public static String textDL;

	public static String textDM;

	public static String textDN;

	public static String textDO;

	public static String textDP;

	public static String textDQ;

	public static String textDR;

	public static String textDS;

	public static String textDT;

	public static String textDU;

	public static String textDV;

	public static String textDW;

	public static String textDX;

	public static String textDY;

	public static String textDZ;

	public static String textEa;

	public static String textEb;

	public static String textEc;

	public static String textEd;

	public static String textEe;

	public static String textEf;

	public static String textEg;

	public static String textEh;

	public static String textEi;

	public static String textEj;

	public static String textEk;

	public static String textEl;

	public static String textEm;

	public static String textEn;

	public static String textEo;

	public static String textEp;

	public static String textEq;

	public static String textEr;

	public static String textEs;

	public static String textEt;

	public static String textEu;

	public static String textEv;

	public static String textEw;

	public static String textEx;

	public static String textEy;

	public static String textEz;

	public static String textEA;

	public static String textEB;

	public static String textEC;

	public static String textED;

	public static String textEE;

	public static String textEF;

	public static String textEG;

	public static String textEH;

	public static String textEI;

	public static String textEJ;

	public static String textEK;

	public static String textEL;

	public static String textEM;

	public static String textEN;

	public static String textEO;

	public static String textEP;

	public static String textEQ;

	public static String textER;

	public static String textES;

	public static String textET;

	public static String textEU;

	public static String textEV;

	public static String textEW;

	public static String textEX;

	public static String textEY;

	public static String textEZ;

	public static String textFa;

	public static String textFb;

	public static String textFc;

	public static String textFd;

	public static String textFe;

	public static String textFf;

	public static String textFg;

	public static String textFh;

	public static String textFi;

	public static String textFj;

	public static String textFk;

	public static String textFl;

	public static String textFm;

	public static String textFn;

	public static String textFo;

	public static String textFp;

	public static String textFq;

	public static String textFr;

	public static String textFs;

	public static String textFt;

	public static String textFu;

	public static String textFv;

	public static String textFw;

	public static String textFx;

	public static String textFy;

	public static String textFz;

	public static String textFA;

	public static String textFB;

	public static String textFC;

	public static String textFD;

	public static String textFE;

	public static String textFF;

	public static String textFG;

	public static String textFH;

	public static String textFI;

	public static String textFJ;

	public static String textFK;

	public static String textFL;

	public static String textFM;

	public static String textFN;

	public static String textFO;

	public static String textFP;

	public static String textFQ;

	public static String textFR;

	public static String textFS;

	public static String textFT;

	public static String textFU;

	public static String textFV;

	public static String textFW;

	public static String textFX;

	public static String textFY;

	public static String textFZ;

	public static String textGa;

	public static String textGb;

	public static String textGc;

	public static String textGd;

	public static String textGe;

	public static String textGf;

	public static String textGg;

	public static String textGh;

	public static String textGi;

	public static String textGj;

	public static String textGk;

	public static String textGl;

	public static String textGm;

	public static String textGn;

	public static String textGo;

	public static String textGp;

	public static String textGq;

	public static String textGr;

	public static String textGs;

	public static String textGt;

	public static String textGu;

	public static String textGv;

	public static String textGw;

	public static String textGx;

	public static String textGy;

	public static String textGz;

	public static String textGA;

	public static String textGB;

	public static String textGC;

	public static String textGD;

	public static String textGE;

	public static String textGF;

	public static String textGG;

	public static String textGH;

	public static String textGI;

	public static String textGJ;

	public static String textGK;

	public static String textGL;

	public static String textGM;

	public static String textGN;

	public static String textGO;

	public static String textGP;

	public static String textGQ;

	public static String textGR;

	public static String textGS;

	public static String textGT;

	public static String textGU;

	public static String textGV;

	public static String textGW;

	public static String textGX;

	public static String textGY;

	public static String textGZ;

	public static String textHa;

	public static String textHb;

	public static String textHc;

	public static String textHd;

	public static String textHe;

	public static String textHf;

	public static String textHg;

	public static String textHh;

	public static String textHi;

	public static String textHj;

	public static String textHk;

	public static String textHl;

	public static String textHm;

	public static String textHn;

	public static String textHo;

	public static String textHp;

	public static String textHq;

	public static String textHr;

	public static String textHs;

	public static String textHt;

	public static String textHu;

	public static String textHv;

	public static String textHw;

	public static String textHx;

	public static String textHy;

	public static String textHz;

	public static String textHA;

	public static String textHB;

	public static String textHC;

	public static String textHD;

	public static String textHE;

	public static String textHF;

	public static String textHG;

	public static String textHH;

	public static String textHI;

	public static String textHJ;

	public static String textHK;

	public static String textHL;

	public static String textHM;

	public static String textHN;

	public static String textHO;

	public static String textHP;

	public static String textHQ;

	public static String textHR;

	public static String textHS;

	public static String textHT;

	public static String textHU;

	public static String textHV;

	public static String textHW;

	public static String textHX;

	public static String textHY;

	public static String textHZ;

	public static String textIa;

	public static String textIb;

	public static String textIc;

	public static String textId;

	public static String textIe;

	public static String textIf;

	public static String textIg;

	public static String textIh;

	public static String textIi;

	public static String textIj;

	public static String textIk;

	public static String textIl;

	public static String textIm;

	public static String textIn;

	public static String textIo;

	public static String textIp;

	public static String textIq;

	public static String textIr;

	public static String textIs;

	public static String textIt;

	public static String textIu;

	public static String textIv;

	public static String textIw;

	public static String textIx;

	public static String textIy;

	public static String textIz;

	public static String textIA;

	public static String textIB;

	public static String textIC;


  static {
    // Static initialisers run in the order they are written, so by this point characterNames and
    // characterNamesAlt already hold their entries and every other field is still null. Fields
    // declared below this block are filled too, since they have no initializers that would run
    // afterwards. An explicit "= null" on such a field would run after initStrings and wipe its
    // blank. An initializer with real text wins wherever it is: above, the null check skips the
    // field; below, the later assignment overwrites the blank.
    initStrings();
  }

  /**
   * The texts are hidden, so none is filled from data here: every label that no declaration
   * gives a value is a blank (one space; duplicateNotice five, as notifyMessage cuts five off
   * it), and every list holds blanks, as many as its screens index or loop over.
   */
  private static void initStrings() {
    // One try covers the whole loop, so the first failure stops the fill, and every field that
    // getFields lists after it stays null before the exception leaves through the catch.
    try {
      // getFields returns public fields only, wherever they are declared in the class, in no
      // promised order. The order does not matter, because each field is handled on its own.
      // Private fields, the two name tables among them, are never visited, so this loop cannot
      // change them.
      for (java.lang.reflect.Field field : CharacterNames.class.getFields()) {
        // For static fields, get(null) reads the value without an instance. A field that already
        // holds a value keeps it: had chatTabNames been given an array above this block, it would
        // keep that array whatever listLength says.
        if (field.get(null) != null) {
          continue;
        }
        // The type test is exact. Only fields declared as String or as String[] are filled, so a
        // field of any other type, say int or String[][], keeps its default of 0 or null.
        if (field.getType() == String.class) {
          // The test compares the exact field name, so renaming duplicateNotice without also
          // editing this literal would give it one space instead of five. Every other String gets
          // a single space.
          field.set(null, field.getName().equals("duplicateNotice") ? "     " : " ");
        } else if (field.getType() == String[].class) {
          // listLength maps the field name to a size and falls back to 0. An unlisted list such as
          // elementNames therefore becomes a zero-length array, not null: loops over it do
          // nothing, and reading index 0 throws ArrayIndexOutOfBoundsException. For chatTabNames
          // the switch returns 6, so the array gets six slots.
          String[] list = new String[listLength(field.getName())];
          // A new String[] starts with null in every slot, and the fill puts " " in each one, so
          // chatTabNames ends as six single-space strings. For a zero-length array the fill does
          // nothing.
          java.util.Arrays.fill(list, " ");
          // The instance argument is ignored for a static field, hence null. set declares the
          // checked IllegalAccessException, and it would raise it for a final static field. The
          // fields reached here are public and non-final.
          field.set(null, list);
        }
      }
    } catch (IllegalAccessException e) {
      // The exception is rethrown unchecked because a static initializer may not throw a checked
      // one. Leaving the initializer this way makes the JVM throw ExceptionInInitializerError to
      // the first user of the class, and every later use of CharacterNames then fails with
      // NoClassDefFoundError.
      throw new RuntimeException(e);
    }
  }

  // Highest index the screens read plus one, or the entries they loop over (tabs, menu ids,
  // rows); lists that no screen reads stay empty.
  private static int listLength(String name) {
    // A switch on a String compares with equals, so case counts. textListUN is found and gets 2,
    // while textListUn, a separate field, falls to the default and gets 0. Every name listed here
    // belongs to a String[] field of this class. A name with no matching field would simply never
    // be asked for.
    switch (name) {
      case "textListSM":
        return 5;
      case "textListSR":
        // 21 is the largest size in the switch, so textListSR is the longest list the fill builds,
        // readable at indices 0 through 20.
        return 21;
      case "textListSS":
        return 10;
      case "textListSU":
        // A size of 1 allows index 0 only. textListSU, textListSV and textListSW each get exactly
        // one blank.
        return 1;
      case "textListSV":
        return 1;
      case "textListSW":
        return 1;
      case "textListSX":
        return 5;
      case "textListSY":
        return 5;
      case "textListSZ":
        return 2;
      case "textListTc":
        return 2;
      case "textListTf":
        return 2;
      case "textListTh":
        return 11;
      case "textListTi":
        return 4;
      case "textListTk":
        return 4;
      case "textListTl":
        return 3;
      case "textListTm":
        return 2;
      case "textListTp":
        return 4;
      case "textListTt":
        return 3;
      case "textListTD":
        return 2;
      case "textListTF":
        return 5;
      case "textListTL":
        return 2;
      case "textListTN":
        return 1;
      case "textListTP":
        return 5;
      case "textListTW":
        return 6;
      case "textListTX":
        return 6;
      case "textListTY":
        return 6;
      case "textListTZ":
        return 6;
      case "textListUa":
        return 6;
      case "textListUb":
        return 1;
      case "textListUi":
        return 3;
      case "textListUN":
        return 2;
      case "textListUw":
        return 3;
      case "textListVs":
        return 7;
      case "animationListTitle":
        // animationListTitle gets 9 blanks, indices 0 to 8, although its name is singular.
        return 9;
      case "bulkCraftSlotHints":
        return 5;
      case "bulkCraftSlotLabels":
        return 5;
      case "chatTabNames":
        return 6;
      case "classExtraMenuOptions":
        return 4;
      case "classMenuOptions":
        return 5;
      case "classNames":
        return 5;
      case "collectLevelOptions":
        return 1;
      case "commonLabels":
        return 6;
      case "durationLabels":
        return 2;
      case "eventSubTabs":
        return 4;
      case "extraSlotNames":
        return 5;
      case "formTexts":
        return 3;
      case "friendScreenTitles":
        return 3;
      case "friendTabLabels":
        return 3;
      case "giftSubTabs":
        return 1;
      case "growthSubTabs":
        return 4;
      case "itemPageNames":
        return 2;
      case "itemTabNames":
        return 2;
      case "levelOneMenuOptions":
        return 3;
      case "levelThreeMenuOptions":
        return 2;
      case "loadingTips":
        return 1;
      case "menuItems":
        // With 15 entries, menuItems is the longest of the lists named in words. optionNames below
        // comes next with 14.
        return 15;
      case "menuLabels":
        return 10;
      case "menuTitles":
        return 6;
      case "onlineSubTabs":
        return 5;
      case "optionNames":
        return 14;
      case "pairMenuOptions":
        return 2;
      case "playerInfoLabels":
        return 6;
      case "slotMenuOptions":
        return 5;
      case "slotNames":
        return 6;
      case "socialTabLabels":
        return 3;
      case "tabLabels":
        return 10;
      case "tabTitles":
        return 9;
      case "titleTexts":
        return 2;
      case "touchClassNames":
        return 5;
      case "unitLabels":
        return 3;
      case "wheelTexts":
        return 9;
      default:
        // Every String[] field not named above lands here and becomes an empty array, for example
        // textListSH, textListSI, textListST, elementNames and elementRequirementTexts. A negative
        // return from any case would make new String[] throw NegativeArraySizeException inside the
        // static initializer; every value in this switch is 0 or more.
        return 0;
    }
  }

  // Swaps every known name for its alternate form while the game has that option on.
  public static String applyReplacements(String text) {

    // The gate is checked on every call, so switching the option takes effect for the next string
    // passed in. When it is off, the method hands back the same reference it received, null
    // included. When it is on, a null text throws NullPointerException at the first contains call.
    if (Game2.isNameReplacementEnabled()) {
      // Index order sets precedence, and longer names sit before names they contain. Trace "Black
      // Goku": at 35 it becomes "Sôkun Ác Ma", so "Goku" at 49 then finds nothing; with the two
      // swapped, the result would be "Black Sôkun". Gotenks at 12 before Goten at 45, Golden Fide
      // at 15 before Fide at 20, and Kamehameha at 53 before Kame at 69 work the same way. The
      // bound comes from characterNames alone, so characterNamesAlt must be at least as long, or
      // the lookup throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < characterNames.length; i++) {
        // contains is a literal, case-sensitive substring test, so a name also matches inside
        // longer words. "Fu" at 30 hits any "Fu" still present after Fusion Zamasu at 22 and
        // Future Trunks at 29 have been swapped. Case is kept apart, so "XayDa" at 5 turns into
        // "TayYa" and "Xayda" at 81 into "Champa". The test also lets absent names skip
        // replaceAll, which builds a new Pattern on every call.
        if (text.contains(characterNames[i])) {
          // replaceAll reads the name as a regular expression. The dot in "Mr.Santa" and "Dr.
          // Brief" matches any one character, so once the literal name is present, lookalikes such
          // as "MrXSanta" in the same text are swapped too. It makes a single left-to-right pass,
          // so "Hit" turning into "Hitok" is not matched again. The result goes back into text, so
          // later indexes search text that already holds earlier alternates.
          text = text.replaceAll(characterNames[i], characterNamesAlt[i]);
        }
      }
    }
    // A text that held none of the names comes back as the very object passed in, because no
    // replaceAll ran on it.
    return text;
  }

  /**
   * These are declared after both the static block and applyReplacements, and their position makes
   * no difference. getFields reports fields wherever they stand, and with no initializers these
   * are not reset once initStrings has filled them.
   */
  public static String textID;
  public static String textIE;
  public static String textIF;
  public static String textIG;
  public static String textIH;
  public static String textII;
  public static String textIJ;
  public static String textIK;
  public static String textIL;
  public static String textIM;
  public static String textIN;
  public static String textIO;
  public static String textIP;
  public static String textIQ;
  public static String textIR;
  public static String textIS;
  public static String textIT;
  public static String textIU;
  public static String textIV;
  public static String textIW;
  public static String textIX;
  public static String textIY;
  public static String textIZ;
  public static String textJa;
  public static String textJb;
  public static String textJc;
  public static String textJd;
  public static String textJe;
  public static String textJf;
  public static String textJg;
  public static String textJh;
  public static String textJi;
  public static String textJj;
  public static String textJk;
  public static String textJl;
  public static String textJm;
  public static String textJn;
  public static String textJo;
  public static String textJp;
  public static String textJq;
  public static String textJr;
  public static String textJs;
  public static String textJt;
  public static String textJu;
  public static String textJv;
  public static String textJw;
  public static String textJx;
  public static String textJy;
  public static String textJz;
  public static String textJA;
  public static String textJB;
  public static String textJC;
  public static String textJD;
  public static String textJE;
  public static String textJF;
  public static String textJG;
  public static String textJH;
  public static String textJI;
  public static String textJJ;
  public static String textJK;
  public static String textJL;
  public static String textJM;
  public static String textJN;
  public static String textJO;
  public static String textJP;
  public static String textJQ;
  public static String textJR;
  public static String textJS;
  public static String textJT;
  public static String textJU;
  public static String textJV;
  public static String textJW;
  public static String textJX;
  public static String textJY;
  public static String textJZ;
  public static String textKa;
  public static String textKb;
  public static String textKc;
  public static String textKd;
  public static String textKe;
  public static String textKf;
  public static String textKg;
  public static String textKh;
  public static String textKi;
  public static String textKj;
  public static String textKk;
  public static String textKl;
  public static String textKm;
  public static String textKn;
  public static String textKo;
  public static String textKp;
  public static String textKq;
  public static String textKr;
  public static String textKs;
  public static String textKt;
  public static String textKu;
  public static String textKv;
  public static String textKw;
  public static String textKx;
  public static String textKy;
  public static String textKz;
  public static String textKA;
  public static String textKB;
  public static String textKC;
  public static String textKD;
  public static String textKE;
  public static String textKF;
  public static String textKG;
  public static String textKH;
  public static String textKI;
  public static String textKJ;
  public static String textKK;
  public static String textKL;
  public static String textKM;
  public static String textKN;
  public static String textKO;
  public static String textKP;
  public static String textKQ;
  public static String textKR;
  public static String textKS;
  public static String textKT;
  public static String textKU;
  public static String textKV;
  public static String textKW;
  public static String textKX;
  public static String textKY;
  public static String textKZ;
  public static String textLa;
  public static String textLb;
  public static String textLc;
  public static String textLd;
  public static String textLe;
  public static String textLf;
  public static String textLg;
  public static String textLh;
  public static String textLi;
  public static String textLj;
  public static String textLk;
  public static String textLm;
  public static String textLn;
  public static String textLo;
  public static String textLp;
  public static String textLq;
  public static String textLr;
  public static String textLs;
  public static String textLt;
  public static String textLu;
  public static String textLv;
  public static String textLw;
  public static String textLx;
  public static String textLy;
  public static String textLz;
  public static String textLA;
  public static String textLB;
  public static String textLC;
  public static String textLD;
  public static String textLE;
  public static String textLF;
  public static String textLG;
  public static String textLH;
  public static String textLJ;
  public static String textLK;
  public static String textLL;
  public static String textLM;
  public static String textLN;
  public static String textLO;
  public static String textLP;
  public static String textLQ;
  public static String textLR;
  public static String textLS;
  public static String textLT;
  public static String textLU;
  public static String textLV;
  public static String textLW;
  public static String textLX;
  public static String textLY;
  public static String textLZ;
  public static String textMa;
  public static String textMb;
  public static String textMc;
  public static String textMd;
  public static String textMe;
  public static String textMf;
  public static String textMg;
  public static String textMh;
  public static String textMi;
  public static String textMj;
  public static String textMk;
  public static String textMl;
  public static String textMm;
  public static String textMn;
  public static String textMo;
  public static String textMp;
  public static String textMq;
  public static String textMr;
  public static String textMs;
  public static String textMt;
  public static String textMu;
  public static String textMv;
  public static String textMw;
  public static String textMx;
  public static String textMy;
  public static String textMz;
  public static String textMA;
  public static String textMB;
  public static String textMC;
  public static String textMD;
  public static String textME;
  public static String textMF;
  public static String textMG;
  public static String textMH;
  public static String textMI;
  public static String textMJ;
  public static String textMK;
  public static String textML;
  public static String textMM;
  public static String textMN;
  public static String textMO;
  public static String textMP;
  public static String textMQ;
  public static String textMR;
  public static String textMS;
  public static String textMT;
  public static String textMU;
  public static String textMV;
  public static String textMW;
  public static String textMX;
  public static String textMY;
  public static String textMZ;
  public static String textNa;
  public static String textNb;
  public static String textNc;
  public static String textNd;
  public static String textNe;
  public static String textNf;
  public static String textNg;
  public static String textNh;
  public static String textNi;
  public static String textNj;
  public static String textNk;
  public static String textNl;
  public static String textNm;
  public static String textNn;
  public static String textNo;
  public static String textNp;
  public static String textNq;
  public static String textNr;
  public static String textNs;
  public static String textNt;
  public static String textNu;
  public static String textNv;
  public static String textNw;
  public static String textNx;
  public static String textNy;
  public static String textNz;
  public static String textNA;
  public static String textNB;
  public static String textNC;
  public static String textND;
  public static String textNE;
  public static String textNF;
  public static String textNG;
  public static String textNH;
  public static String textNI;
  public static String textNJ;
  public static String textNK;
  public static String textNL;
  public static String textNM;
  public static String textNN;
  public static String textNO;
  public static String textNP;
  public static String textNQ;
  public static String textNR;
  public static String textNS;
  public static String textNT;
  public static String textNU;
  public static String textNV;
  public static String textNW;
  public static String textNX;
  public static String textNY;
  public static String textNZ;
  public static String textOa;
  public static String textOb;
  public static String textOc;
  public static String textOd;
  public static String textOe;
  public static String textOf;
  public static String textOg;
  public static String textOh;
  public static String textOi;
  public static String textOj;
  public static String textOk;
  public static String textOl;
  public static String textOm;
  public static String textOn;
  public static String textOo;
  public static String textOp;
  public static String textOq;
  public static String textOr;
  public static String textOs;
  public static String textOt;
  public static String textOu;
  public static String textOv;
  public static String textOw;
  public static String textOx;
  public static String textOy;
  public static String textOz;
  public static String textOA;
  public static String textOB;
  public static String textOC;
  public static String textOD;
  public static String textOE;
  public static String textOF;
  public static String textOG;
  public static String textOH;
  public static String textOI;
  public static String textOJ;
  public static String textOK;
  public static String textOL;
  public static String textOM;
  public static String textON;
  public static String textOO;
  public static String textOP;
  public static String textOQ;
  public static String textOR;
  public static String textOS;
  public static String textOT;
  public static String textOU;
  public static String textOV;
  public static String textOW;
  public static String textOX;
  public static String textOY;
  public static String textOZ;
  public static String textPa;
  public static String textPb;
  public static String textPc;
  public static String textPd;
  public static String textPe;
  public static String textPf;
  public static String textPg;
  public static String textPh;
  public static String textPi;
  public static String textPj;
  public static String textPk;
  public static String textPl;
  public static String textPm;
  public static String textPn;
  public static String textPo;
  public static String textPp;
  public static String textPq;
  public static String textPr;
  public static String textPs;
  public static String textPt;
  public static String textPu;
  public static String textPv;
  public static String textPw;
  public static String textPx;
  public static String textPy;
  public static String textPz;
  public static String textPA;
  public static String textPB;
  public static String textPC;
  public static String textPD;
  public static String textPE;
  public static String textPF;
  public static String textPG;
  public static String textPH;
  public static String textPI;
  public static String textPJ;
  public static String textPK;
  public static String textPL;
  public static String textPM;
  public static String textPN;
  public static String textPO;
  public static String textPP;
  public static String textPQ;
  public static String textPR;
  public static String textPS;
  public static String textPT;
  public static String textPU;
  public static String textPV;
  public static String textPW;
  public static String textPX;
  public static String textPY;
  public static String textPZ;
  public static String textQa;
  public static String textQb;
  public static String textQc;
  public static String textQd;
  public static String textQe;
  public static String textQf;
  public static String textQg;
  public static String textQh;
  public static String textQi;
  public static String textQj;
  public static String textQk;
  public static String textQl;
  public static String textQm;
  public static String textQn;
  public static String textQo;
  public static String textQp;
  public static String textQq;
  public static String textQr;
  public static String textQs;
  public static String textQt;
  public static String textQu;
  public static String textQv;
  public static String textQw;
  public static String textQx;
  public static String textQy;
  public static String textQz;
  public static String textQA;
  public static String textQB;
  public static String textQC;
  public static String textQD;
  public static String textQE;
  public static String textQF;
  public static String textQG;
  public static String textQH;
  public static String textQI;
  public static String textQJ;
  public static String textQK;
  public static String textQL;
  public static String textQM;
  public static String textQN;
  public static String textQO;
  public static String textQP;
  public static String textQQ;
  public static String textQR;
  public static String textQS;
  public static String textQT;
  public static String textQU;
  public static String textQV;
  public static String textQW;
  public static String textQX;
  public static String textQY;
  public static String textQZ;
  public static String textRa;
  public static String textRb;
  public static String textRc;
  public static String textRd;
  public static String textRe;
  public static String textRf;
  public static String textRg;
  public static String textRh;
  public static String textRi;
  public static String textRj;
  public static String textRk;
  public static String textRl;
  public static String textRm;
  public static String textRn;
  public static String textRo;
  public static String textRp;
  public static String textRq;
  public static String textRr;
  public static String textRs;
  public static String textRt;
  public static String textRu;
  public static String textRv;
  public static String textRw;
  public static String textRx;
  public static String textRy;
  public static String textRz;
  public static String textRA;
  public static String textRB;
  public static String textRC;
  public static String textRD;
  public static String textRE;
  public static String textRF;
  public static String textRG;
  public static String textRH;
  public static String textRI;
  public static String textRJ;
  public static String textRK;
  public static String textRL;
  public static String textRM;
  public static String textRN;
  public static String textRO;
  public static String textRP;
  public static String textRQ;
  public static String textRR;
  public static String textRS;
  public static String textRT;
  public static String textRU;
  public static String textRV;
  public static String textRW;
  public static String textRX;
  public static String textRY;
  public static String textRZ;
  public static String textSa;
  public static String textSb;
  public static String textSc;
  public static String textSd;
  public static String textSe;
  public static String textSf;
  public static String textSg;
  public static String textSh;
  public static String textSi;
  public static String textSj;
  public static String textSk;
  public static String textSl;
  public static String textSm;
  public static String textSn;
  public static String textSo;
  public static String textSp;
  public static String textSq;
  public static String textSr;
  public static String textSs;
  public static String textSt;
  public static String textSu;
  public static String textSv;
  public static String textSw;
  public static String textSx;
  public static String textSy;
  public static String textSz;
  public static String textSA;
  public static String textSB;
  public static String textSC;
  public static String textSD;
  public static String textSE;
  public static String textSF;
  public static String textSG;
  /**
   * The fields from textListSH through textListVw are String[]. Only those named in listLength's
   * switch get a length above zero. textListSH is not named, so it ends as an empty array with
   * length 0.
   */
  public static String[] textListSH;
  public static String[] textListSI;
  public static String[] textListSJ;
  public static String[] textListSK;
  public static String[] textListSL;
  /**
   * Named in listLength with 5, so it holds blanks at indices 0 to 4.
   */
  public static String[] textListSM;
  public static String[] textListSN;
  public static String[] textListSO;
  public static String[] textListSP;
  public static String[] textListSQ;
  /**
   * The longest list the fill builds: 21 blanks, indices 0 to 20.
   */
  public static String[] textListSR;
  public static String[] textListSS;
  public static String[] textListST;
  public static String[] textListSU;
  public static String[] textListSV;
  public static String[] textListSW;
  public static String[] textListSX;
  public static String[] textListSY;
  public static String[] textListSZ;
  public static String[] textListTa;
  public static String[] textListTb;
  public static String[] textListTc;
  public static String[] textListTd;
  public static String[] textListTe;
  public static String[] textListTf;
  public static String[] textListTg;
  /**
   * Built with 11 blanks, the second-largest size among the textList fields after textListSR.
   */
  public static String[] textListTh;
  public static String[] textListTi;
  public static String[] textListTj;
  public static String[] textListTk;
  public static String[] textListTl;
  public static String[] textListTm;
  public static String[] textListTn;
  public static String[] textListTo;
  public static String[] textListTp;
  public static String[] textListTq;
  public static String[] textListTr;
  public static String[] textListTs;
  public static String[] textListTt;
  public static String[] textListTu;
  public static String[] textListTv;
  public static String[] textListTw;
  public static String[] textListTx;
  public static String[] textListTy;
  public static String[] textListTz;
  public static String[] textListTA;
  public static String[] textListTB;
  public static String[] textListTC;
  public static String[] textListTD;
  public static String[] textListTE;
  public static String[] textListTF;
  public static String[] textListTG;
  public static String[] textListTH;
  public static String[] textListTI;
  public static String[] textListTJ;
  public static String[] textListTK;
  public static String[] textListTL;
  public static String[] textListTM;
  public static String[] textListTN;
  public static String[] textListTO;
  public static String[] textListTP;
  public static String[] textListTQ;
  public static String[] textListTR;
  public static String[] textListTS;
  public static String[] textListTT;
  public static String[] textListTU;
  public static String[] textListTV;
  public static String[] textListTW;
  public static String[] textListTX;
  public static String[] textListTY;
  public static String[] textListTZ;
  public static String[] textListUa;
  public static String[] textListUb;
  public static String[] textListUc;
  public static String[] textListUd;
  public static String[] textListUe;
  public static String[] textListUf;
  public static String[] textListUg;
  public static String[] textListUh;
  public static String[] textListUi;
  public static String[] textListUj;
  public static String[] textListUk;
  public static String[] textListUl;
  public static String[] textListUm;
  /**
   * Not in the switch, so it is an empty array, unlike textListUN further down, whose name differs
   * only in case.
   */
  public static String[] textListUn;
  public static String[] textListUo;
  public static String[] textListUp;
  public static String[] textListUq;
  public static String[] textListUr;
  public static String[] textListUs;
  public static String[] textListUt;
  public static String[] textListUu;
  public static String[] textListUv;
  public static String[] textListUw;
  public static String[] textListUx;
  public static String[] textListUy;
  public static String[] textListUz;
  public static String[] textListUA;
  public static String[] textListUB;
  public static String[] textListUC;
  public static String[] textListUD;
  public static String[] textListUE;
  public static String[] textListUF;
  public static String[] textListUG;
  public static String[] textListUH;
  public static String[] textListUI;
  public static String[] textListUJ;
  public static String[] textListUK;
  public static String[] textListUL;
  public static String[] textListUM;
  /**
   * Gets 2 blanks, because the switch matches this exact spelling. textListUn stays empty.
   */
  public static String[] textListUN;
  public static String[] textListUO;
  public static String[] textListUP;
  public static String[] textListUQ;
  public static String[] textListUR;
  public static String[] textListUS;
  public static String[] textListUT;
  public static String[] textListUU;
  public static String[] textListUV;
  public static String[] textListUW;
  public static String[] textListUX;
  public static String[] textListUY;
  public static String[] textListUZ;
  public static String[] textListVa;
  public static String[] textListVb;
  public static String[] textListVc;
  public static String[] textListVd;
  public static String[] textListVe;
  public static String[] textListVf;
  public static String[] textListVg;
  public static String[] textListVh;
  public static String[] textListVi;
  public static String[] textListVj;
  public static String[] textListVk;
  public static String[] textListVl;
  public static String[] textListVm;
  public static String[] textListVn;
  public static String[] textListVo;
  public static String[] textListVp;
  public static String[] textListVq;
  public static String[] textListVr;
  /**
   * The last textList field named in the switch, with 7 blanks. The textListVt to textListVw
   * fields after it are empty arrays.
   */
  public static String[] textListVs;
  public static String[] textListVt;
  public static String[] textListVu;
  public static String[] textListVv;
  public static String[] textListVw;

  // Texts that the screens use and no declaration held; initStrings fills them like the rest.
  public static String acceptLabel;
  public static String acceptPrefix;
  public static String acceptSuffix;
  public static String actionColumnLabel;
  public static String actionLabel;
  public static String addButtonText;
  public static String addEntryLabel;
  public static String amountLabel;
  public static String amountSuffix;
  /**
   * Gets 9 blanks from listLength, indices 0 to 8.
   */
  public static String[] animationListTitle;
  public static String appearance;
  public static String attachCaption;
  public static String attackFormat;
  public static String backLabel;
  public static String be;
  public static String bh;
  public static String blockedEntryText;
  public static String blockedSuffix;
  public static String blockedText;
  public static String bodyLabel;
  public static String bonusLabel;
  public static String bp;
  public static String buffHolderSuffix;
  public static String bulkCraftAmountFormat;
  public static String bulkCraftFirstSlotNotice;
  public static String bulkCraftHint;
  public static String bulkCraftInfo;
  public static String bulkCraftResultPrefix;
  /**
   * bulkCraftSlotHints and bulkCraftSlotLabels below each get 5 blanks, so the two lists line up
   * index for index, 0 to 4.
   */
  public static String[] bulkCraftSlotHints;
  public static String[] bulkCraftSlotLabels;
  public static String busyMessage;
  public static String busyText;
  public static String buyItemLabel;
  public static String cancelLabel;
  public static String capReachedText;
  public static String cardButtonLabel;
  public static String chanceError;
  public static String chanceNote;
  public static String chanceRate;
  public static String chanceTitle;
  public static String channelOption;
  public static String chatOption;
  public static String chatTabLabel;
  /**
   * Six blanks, indices 0 to 5; chatTabLabel above it is a separate single String with one space.
   */
  public static String[] chatTabNames;
  public static String choiceTitle;
  public static String chooseItem;
  public static String classExtraMenuMessage;
  public static String[] classExtraMenuOptions;
  public static String classMenuMessage;
  public static String[] classMenuOptions;
  /**
   * classNames and touchClassNames each get 5 entries, and classMenuOptions also gets 5, while
   * classExtraMenuOptions gets 4.
   */
  public static String[] classNames;
  public static String clearAllText;
  public static String closeText;
  public static String codeHeader;
  public static String coinsPrefix;
  public static String colIndex;
  public static String colLevel;
  public static String colName;
  public static String colPrice;
  public static String colStars;
  public static String collectButtonLabel;
  /**
   * A one-entry list: only index 0 exists.
   */
  public static String[] collectLevelOptions;
  public static String combineButtonLabel;
  public static String combineCostFormat;
  public static String combineEmptySlotText;
  public static String combineHint;
  public static String combineInfoText;
  public static String combineNotReadyText;
  public static String combineNoteText;
  public static String combineRemainingFormat;
  public static String combineSourceLabel;
  public static String combineStateOneText;
  public static String combineStateTwoText;
  public static String combineTitle;
  public static String[] commonLabels;
  public static String confirmClearAll;
  public static String confirmCraftFirstHint;
  public static String confirmCraftHint;
  public static String confirmCraftSecondHint;
  public static String confirmCraftSlotLabel;
  public static String confirmCraftThirdHint;
  public static String confirmCraftTitle;
  public static String confirmExit;
  public static String confirmLabel;
  public static String confirmPrompt;
  public static String confirmQuestion;
  public static String confirmRestart;
  public static String confirmSendAll;
  public static String confirmText;
  public static String cooldownMessage;
  public static String costCNote;
  public static String costENote;
  public static String costFormat;
  public static String costPrefix;
  public static String costSuffix;
  public static String countdownMessage;
  public static String countLabel;
  public static String countPrefix;
  public static String countSuffix;
  public static String countdownText;
  public static String craftConfirmFormat;
  public static String craftCostFormat;
  public static String craftHint;
  public static String declineLabel;
  public static String defaultSubject;
  public static String defenseFormat;
  public static String demoteLeader;
  public static String detailHelpText;
  public static String detailsLabel;
  public static String disabledMessage;
  /**
   * The only String that initStrings treats by name; every other String in this class gets one
   * space.
   */
  public static String duplicateNotice;
  public static String durationLabel;
  public static String[] durationLabels;
  public static String effectSuffix;
  public static String elapsedLabel;
  /**
   * Not named in listLength, so it becomes an empty array. A read of elementNames[0] throws
   * ArrayIndexOutOfBoundsException rather than returning a blank.
   */
  public static String[] elementNames;
  /**
   * Also absent from the switch, so it is empty as well: its length is 0 and loops over it do
   * nothing.
   */
  public static String[] elementRequirementTexts;
  public static String emptyLabel;
  public static String emptySlotHint;
  public static String enabledMessage;
  public static String enablePrompt;
  public static String endLabel;
  public static String enterAmount;
  public static String errorLevelHigh;
  public static String errorLevelMid;
  public static String errorMessage;
  public static String eventRankingTitle;
  public static String eventRuleBottom;
  public static String eventRuleMiddle;
  public static String eventRuleTop;
  public static String[] eventSubTabs;
  public static String eventTabTitle;
  public static String eventTimeSeparator;
  public static String exitEvent;
  public static String exitLabel;
  public static String expSuffix;
  public static String expiredLabel;
  public static String expiresPrefix;
  public static String[] extraSlotNames;
  public static String extraSuffix;
  public static String featureLockedText;
  public static String feeCaption;
  public static String feeTooltipFmt;
  public static String fifthChoice;
  public static String filterLabel;
  public static String finishedLabel;
  public static String firstChoice;
  public static String footerLabel;
  public static String footerTitle;
  public static String formRequiredText;
  public static String[] formTexts;
  public static String fortressLabel;
  public static String fourthChoice;
  public static String friendCountLabel;
  public static String friendRequestText;
  public static String[] friendScreenTitles;
  public static String[] friendTabLabels;
  public static String gA;
  public static String gainedPrefix;
  public static String gemCaption;
  public static String gemLabel;
  public static String[] giftSubTabs;
  public static String giftTabTitle;
  public static String goldConfirmText;
  public static String goldLabel;
  public static String goldSuffix;
  public static String groupInviteLabel;
  public static String groupLabel;
  public static String growthHeader;
  public static String[] growthSubTabs;
  public static String growthTabTitle;
  public static String guidePopupKey;
  public static String gv;
  public static String gw;
  public static String gx;
  public static String gy;
  public static String gz;
  public static String healSuffix;
  public static String heroSkillBlockedText;
  public static String hintText;
  public static String holdText;
  public static String holdingsLabel;
  public static String hu;
  public static String hv;
  public static String hw;
  public static String ignoredItemName;
  public static String infoText;
  public static String inputPrompt;
  public static String instructionText;
  public static String invalidQuantity;
  public static String inviteConfirm;
  public static String inviteConfirm2;
  public static String inviteLabel;
  public static String itemCountFormat;
  public static String itemMessagePrefix;
  public static String itemNeededFormat;
  public static String[] itemPageNames;
  public static String[] itemTabNames;
  public static String jobInfix;
  public static String jobPrefix;
  public static String jobSuffix;
  public static String joinLabel;
  public static String kickFromGroup;
  public static String kind10Title;
  public static String kind11Title;
  public static String kind1Title;
  public static String kind2Title;
  public static String kind9Title;
  public static String leaderLabel;
  public static String leftLabel;
  public static String leftWinLabel;
  public static String leftWinText;
  public static String levelFormat;
  public static String[] levelOneMenuOptions;
  public static String levelPrefix;
  public static String levelRequiredText;
  public static String levelSeparator;
  public static String[] levelThreeMenuOptions;
  public static String levelTooLow;
  public static String levelUnitText;
  public static String listCountLabel;
  public static String listHeader;
  /**
   * A single blank; loadingTips.length is 1.
   */
  public static String[] loadingTips;
  public static String lockedEntryText;
  public static String lockedNotice;
  public static String lossesPrefix;
  public static String lostPrefix;
  public static String lowChanceText;
  public static String mailSent;
  public static String manaSuffix;
  public static String mapLabel;
  public static String maxChanceFormat;
  public static String maxLevelText;
  public static String meetsLevel;
  public static String memberCountLabel;
  public static String menuItemEnemy;
  public static String menuItemFirst;
  public static String menuItemSecond;
  public static String menuItemThird;
  /**
   * Fifteen blanks, indices 0 to 14. menuLabels below gets 10 and menuTitles 6.
   */
  public static String[] menuItems;
  public static String[] menuLabels;
  public static String menuTitle;
  public static String menuTitleSuffix;
  public static String[] menuTitles;
  public static String messageLabel;
  public static String minutesSuffix;
  public static String mismatchError;
  public static String missingItemText;
  public static String missingItems;
  public static String mobTargetCleared;
  public static String nE;
  public static String nameErrorText;
  public static String nameFormat;
  public static String nameHeader;
  public static String nameInputLabel;
  public static String nameInputTitle;
  public static String nameLabel;
  public static String namePrefix;
  public static String nameSuffix;
  public static String needFirst;
  public static String needSecond;
  public static String needThird;
  public static String noAttributeTitle;
  public static String noBody;
  public static String noCandidatesText;
  public static String noContacts;
  public static String noCraftItem;
  public static String noItemMessage;
  public static String noLevelSuffix;
  public static String noNameText;
  public static String noRecipients;
  public static String noRemainingText;
  public static String noRequestsMessage;
  public static String noSelectionMessage;
  public static String noSelectionNotice;
  public static String noSlotText;
  public static String noSocketText;
  public static String noSubject;
  public static String noTradeItem;
  public static String notEnoughGold;
  public static String notEnoughGoldFmt;
  public static String noticeText;
  public static String noticeTitle;
  public static String offerSlotLabel;
  public static String ok;
  public static String okLabel;
  public static String okText;
  public static String[] onlineSubTabs;
  public static String onlineTabTitle;
  public static String optionLabel;
  /**
   * Fourteen blanks, indices 0 to 13.
   */
  public static String[] optionNames;
  public static String optionsTitle;
  public static String overflowConfirmText;
  public static String[] pairMenuOptions;
  public static String panelImage;
  public static String panelTitle;
  public static String pendingActionLabel;
  public static String pendingLabel;
  public static String pendingSuffix;
  public static String phaseFiveFormat;
  public static String phaseFourFormat;
  public static String phaseSixFormat;
  public static String phaseThreeFormat;
  public static String phaseTwoFormat;
  public static String playTimeFormat;
  public static String playTimePrefix;
  public static String[] playerInfoLabels;
  public static String pointsLabel;
  public static String prefixText;
  public static String priceHeader;
  public static String primaryButtonText;
  public static String primaryGroupLabel;
  public static String primaryIdleLabel;
  public static String primaryLabel;
  public static String processedCountMessage;
  public static String progressLabel;
  public static String promoteMemberLabel;
  public static String promoteNew;
  public static String promptFormat;
  public static String qg;
  public static String qh;
  public static String qi;
  public static String quitConfirm;
  public static String quitPrompt;
  public static String resetPrompt;
  public static String rU;
  public static String rankHeader;
  public static String rankType2Countdown;
  public static String rankType3Countdown;
  public static String rankType4Countdown;
  public static String rankType5Countdown;
  public static String rankType6Countdown;
  public static String rankingTitle;
  public static String receivedPrefix;
  public static String recipientPicker;
  public static String recordListTitle;
  public static String refreshLabel;
  public static String remainingFormat;
  public static String remainingLabel;
  public static String remainingRatioFormat;
  public static String remainingSuffix;
  public static String removeBlockedButtonText;
  public static String removeButtonText;
  public static String removeEnemyLabel;
  public static String removeLabel;
  public static String removeMemberLabel;
  public static String removedCountFormat;
  public static String requestLabel;
  public static String requestOption;
  public static String requestText;
  public static String resultLabel;
  public static String resultOneDetail;
  public static String resultOneTitle;
  public static String resultSlotLabel;
  public static String resultThreeDetail;
  public static String resultTitle;
  public static String resultTwoDetail;
  public static String rewardClaimed;
  public static String rewardMark;
  public static String rewardPrefix;
  public static String rightWinLabel;
  public static String rightWinText;
  public static String rowActionLabel;
  public static String ruleHelpText;
  public static String sameFormText;
  public static String saveNotice;
  public static String scoreHint;
  public static String scoreLabel;
  public static String scorePrefix;
  public static String searchLabel;
  public static String secondChoice;
  public static String secondLine;
  public static String secondTabTitle;
  public static String secondaryButtonText;
  public static String secondaryLabel;
  public static String secondarySingleLabel;
  public static String selectAllText;
  public static String selectionActionLabel;
  public static String sell;
  public static String sendAllText;
  public static String sendSelectedText;
  public static String sendText;
  public static String settingLabel;
  public static String settingsText;
  public static String shareLabel;
  public static String shieldSuffix;
  public static String shopLoaded;
  public static String shuffleTitle;
  public static String sixthChoice;
  public static String slotButtonLabel;
  public static String slotClaimedLabel;
  public static String slotCountFormat;
  public static String slotMenuMessage;
  public static String[] slotMenuOptions;
  public static String[] slotNames;
  public static String[] socialTabLabels;
  public static String socketCountFormat;
  public static String sourceSlotLabel;
  public static String speedFormat;
  public static String stageClearedText;
  public static String stageHint;
  public static String stagePrefix;
  public static String stageStartText;
  public static String startLabel;
  public static String stepUnitText;
  public static String subjectCaption;
  public static String subjectLabel;
  public static String successText;
  public static String suffixText;
  public static String surplusText;
  public static String swapScreenTitle;
  public static String swapSuffix;
  public static String switchFormText;
  /**
   * tabLabels gets 10 blanks and tabTitles below gets 9, so the two lists differ in length by one.
   */
  public static String[] tabLabels;
  public static String[] tabTitles;
  public static String tagPattern;
  public static String targetPrefix;
  public static String textBc;
  public static String textBd;
  public static String thirdChoice;
  public static String timeLabel;
  public static String timeLeftLabel;
  public static String timerPrefix;
  public static String timerSeparator;
  public static String title;
  public static String[] titleTexts;
  public static String toHint;
  public static String totalCountLabel;
  public static String[] touchClassNames;
  public static String tradeConfirm;
  public static String tradeHint;
  public static String tradeInfo;
  public static String tradeInfoDetail;
  public static String tradeInfoWarning;
  public static String tradeOption;
  public static String tradeTab;
  public static String tradeTitle;
  public static String transferLeader;
  public static String[] unitLabels;
  public static String upgradeCostFormat;
  public static String upgradeEmptySlotText;
  public static String upgradeExtraLabel;
  public static String upgradeHint;
  public static String upgradeNotReadyText;
  public static String upgradeSourceLabel;
  public static String useItemLabel;
  public static String valueHeader;
  public static String versionPrefix;
  public static String viewBonusInfo;
  public static String waitMessage;
  public static String warningText;
  public static String weapon;
  public static String wheelButtonLabel;
  /**
   * Nine blanks, indices 0 to 8, the same size as tabTitles and animationListTitle.
   */
  public static String[] wheelTexts;
  public static String whisperOption;
  public static String winLabel;
  public static String winsPrefix;
  /**
   * The last public String of the class. Like every one before it that has no initializer, it
   * holds " " once the class is set up.
   */
  public static String wrongFormText;
}
