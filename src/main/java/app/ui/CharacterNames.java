package app.ui;

/**
 * This class holds only static state and no instance data. It is final, so it cannot be
 * subclassed, and all of its contents are reached through the class name. It has two private
 * lookup tables, kept the same length so that entries pair up by index, and a long run of public
 * String labels that start out null.
 */
public final class CharacterNames {

/**
 * Entries line up by position with characterNamesAlt. Both arrays hold 84 strings, so index 0
 * pairs "Gôku" with "Sakun" and index 83 pairs "Paragus" with "Pasam". Adding, removing or
 * reordering an entry here without the same change in characterNamesAlt shifts every later pair by
 * one. The names are not unique: "Picolo" appears at 4 and 52, both opposite "Panlô", and "Fide"
 * appears at 21 and 82, opposite "Khize" and "Femmi". A name therefore does not stand for a single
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
		"Fu",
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
	 * This is the counterpart table for characterNames, read by the same index, and it must stay
	 * at 84 entries. Unlike the first table, several positions here share a value: "Thần Cò" sits
	 * at indices 39, 71, 76, 77 and 78, and "Panlô" at 3, 4 and 52. Going from one of these
	 * strings back to an index is therefore ambiguous. Case is kept in step with the first table:
	 * "biến hình" and "zem" sit opposite "capsule" and "zeni".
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
		"Phu",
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
     * None of these labels has an initializer, so each one holds null until something assigns it.
     * Code that reads a label before that point gets null, and concatenation would print the word
     * "null". The fields are public, static and not final. Any assignment replaces the value for
     * every reader in the process, and the most recent write wins. Numbered pairs such as
     * addFriend and addFriend2, or notice, notice2 and notice3, are independent fields. Setting
     * one leaves the others unchanged.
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
	private static String weapons;
	public static String chooseAccessoryType;
	public static String notEnough;
	public static String cannotSellFiveStar;
	public static String confirmSellIrreversible;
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
	private static String priceLabel;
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
	 * These fields follow the same rules as the named labels above. Each is a separate public
	 * static String, null until assigned, and visible to every class. Renaming or removing one
	 * breaks any code elsewhere that refers to it by name, because nothing here maps between the
	 * fields.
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
	
}
