package backend;

import backend.Store.Article;
import backend.Store.Book;
import backend.Store.User;

/**
 * The stand-in's seeded data: the ISBN catalogue that the look-up host answers from (real
 * editions, each with a plain solid-colour cover served by the stand-in), and one editor's
 * account with two published book lists (articles), which the app reads but has no screen to write.
 */
final class Seed {
    private Seed() {
    }

    static void fill(Store st) {
        book(st, "9787506365437", "活着", "余华", "", "作家出版社", "2012-8", "20.00元", "平装", 191,
                "讲述了农村人福贵悲惨的人生遭遇，他的亲人相继离他而去，只剩下一头老牛与他相伴。", "小说,余华,中国文学", "9.4", 0x8d6e63);
        book(st, "9787536692930", "三体", "刘慈欣", "", "重庆出版社", "2008-1", "23.00元", "平装", 302,
                "文化大革命期间，一次偶然的机会让地球文明向宇宙发出了第一声啼鸣。", "科幻,刘慈欣,小说", "8.8", 0x1e3a5f);
        book(st, "9787544253994", "百年孤独", "[哥伦比亚] 加西亚·马尔克斯", "范晔", "南海出版公司", "2011-6", "39.50元", "精装",
                360, "布恩迪亚家族七代人的传奇故事，以及加勒比海沿岸小镇马孔多的百年兴衰。", "小说,魔幻现实主义,外国文学", "9.2", 0x2e7d32);
        book(st, "9787020024759", "围城", "钱锺书", "", "人民文学出版社", "1991-2", "19.00元", "平装", 359,
                "围在城里的人想逃出来，城外的人想冲进去，对婚姻也罢，职业也罢，人生的愿望大都如此。", "小说,钱钟书,中国文学", "8.9", 0xc62828);
        book(st, "9787020042494", "小王子", "[法] 圣埃克苏佩里", "马振骋", "人民文学出版社", "2003-8", "22.00元", "平装", 97,
                "小王子从自己的星球出发，拜访了许多星球，最后来到地球。", "童话,外国文学,成长", "9.0", 0xf9a825);
        book(st, "9787544270878", "解忧杂货店", "[日] 东野圭吾", "李盈春", "南海出版公司", "2014-5", "39.50元", "精装", 291,
                "僻静的街道旁有一家杂货店，只要写下烦恼投进店前门卷帘门的投信口，第二天就会在店后的牛奶箱里得到回答。", "东野圭吾,小说,日本文学",
                "8.5", 0x6a1b9a);
        book(st, "9787208061644", "追风筝的人", "[美] 卡勒德·胡赛尼", "李继宏", "上海人民出版社", "2006-5", "29.00元", "平装", 362,
                "12岁的阿富汗富家少爷阿米尔与仆人哈桑情同手足，然而在一场风筝比赛后，发生了一件悲惨不堪的事。", "小说,外国文学,人性", "8.9",
                0x00838f);
        book(st, "9787544242516", "白夜行", "[日] 东野圭吾", "刘姿君", "南海出版公司", "2008-9", "29.80元", "平装", 467,
                "1973年，大阪的一栋废弃建筑中发现了一名遭利器刺死的男子，案件没有告破，十九年来两位少年少女的人生却从此交缠。", "东野圭吾,推理,日本文学",
                "9.1", 0x37474f);
        book(st, "9787020002207", "红楼梦", "曹雪芹 高鹗", "", "人民文学出版社", "1996-12", "59.70元", "平装", 1606,
                "一部以贾、史、王、薛四大家族的兴衰为背景的古典长篇小说。", "古典文学,四大名著,小说", "9.6", 0xad1457);
        book(st, "9787530216781", "平凡的世界（全三册）", "路遥", "", "北京十月文艺出版社", "2017-6", "108.00元", "平装", 1631,
                "以孙少安和孙少平两兄弟为中心，展示了普通人在大时代历史进程中所走过的艰难曲折的道路。", "小说,路遥,中国文学", "9.0", 0x5d4037);
        book(st, "9787111213826", "Java编程思想（第4版）", "[美] Bruce Eckel", "陈昊鹏", "机械工业出版社", "2007-6", "108.00元", "平装",
                880, "本书赢得了全球程序员的广泛赞誉，从Java的基础语法到最高级特性，深入讲解Java语言。", "编程,Java,计算机", "9.1", 0x455a64);

        User editor = st.newUser("", null);
        editor.nickname = "书单君";
        editor.sign = "每周一份书单";
        editor.description = "蓝罗维克编辑部";
        article(st, editor, "9787506365437", "十本值得一读再读的小说", "<p>《活着》《百年孤独》《围城》《红楼梦》……"
                + "有些书第一次读是故事，第二次读才是人生。</p><p>在“书房”里扫码添加它们，看看附近谁也在读。</p>");
        article(st, editor, "9787536692930", "写给第一次读科幻的你", "<p>从《三体》开始吧：宏大的宇宙图景，"
                + "扎实的细节，和一个关于文明的问题。</p>");
    }

    private static void book(Store st, String isbn, String title, String author, String translator, String publisher,
                             String pubTime, String price, String binding, int pages, String summary, String tags,
                             String rating, int colour) {
        Book b = new Book();
        b.isbn = isbn;
        b.title = title;
        b.author = author;
        b.translator = translator;
        b.publisher = publisher;
        b.pubTime = pubTime;
        b.price = price;
        b.binding = binding;
        b.pages = pages;
        b.summary = summary;
        b.directory = "第一章\n第二章\n第三章";
        b.tags = tags;
        b.rating = rating;
        String name = "cover-" + isbn + ".png";
        st.files.put(name, Store.png(60, 84, colour));
        b.image = st.fileUrl(name);
        st.catalogue.put(isbn, b);
    }

    private static void article(Store st, User author, String coverIsbn, String title, String content) {
        Article a = new Article();
        a.id = st.nextArticle++;
        a.uid = author.id;
        a.author = author.nickname;
        a.title = title;
        a.content = content;
        a.images = st.catalogue.get(coverIsbn).image;
        a.time = System.currentTimeMillis();
        st.articles.put(a.id, a);
    }
}
