/*
 * Registers nine built-in package descriptions with Pars, one HardCodeData per package. Each is
 * built from a name, a version and a shared third argument. It then gets a bundle path and a
 * manifest path under the pars/ folder and a manifest URL ending in the package name and version.
 * Most also get a pipe-separated list of page URLs it matches. The method keeps no state of its
 * own; every description goes straight to Pars.setHardCodeData.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.HardCodeData;
import com.uc.pars.api.Pars;

public class HardCodeDataRegistry {
    /**
     * Each block fills all of its fields before calling Pars.setHardCodeData, so every field is
     * already set when Pars receives the object. A new package follows the same pattern: name,
     * version, bundle path, manifest URL, manifest path and an optional match list.
     */
    public static void registerHardCodeData() {
        // The version appears both in the constructor and as the manifest URL's final path
        // segment, and the name appears in both paths and the URL. Changing either one means
        // updating every place it appears so they stay in step.
        HardCodeData hardCodeData = new HardCodeData("qkmchat", "0.1.4.2", "selberen");
        hardCodeData.BundlePath = "pars/qkmchat.pars";
        hardCodeData.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/qkmchat/0.1.4.2.json";
        hardCodeData.ManifestPath = "pars/qkmchat.manifest";
        // MatchUrls joins URLs with "|"; this first package lists fifteen routes of one app across
        // two hosts. Adding a route means appending another "|"-separated entry.
        hardCodeData.MatchUrls = "https://apps-test.example/apps/mchat/routes/chat|https://apps-test.example/apps/mchat/routes/history|https://apps.example/apps/mchat/routes/chat|https://apps.example/apps/mchat/routes/history|https://apps.example/apps/mchat/routes/album|https://apps.example/apps/mchat/routes/goods|https://apps.example/apps/mchat/routes/agent|https://apps.example/apps/mchat/routes/bazi_home|https://apps.example/apps/mchat/routes/bazi_archive|https://apps.example/apps/mchat/routes/sec-page|https://apps.example/apps/mchat/routes/role_info|https://apps.example/apps/mchat/routes/agent_novel|https://apps.example/apps/mchat/routes/novel_chat|https://apps.example/apps/mchat/routes/pretest|https://apps.example/apps/mchat/routes/popup";
        Pars.setHardCodeData(hardCodeData);
        HardCodeData hardCodeData2 = new HardCodeData("qkstudyagentparss", "0.0.0.29", "selberen");
        hardCodeData2.BundlePath = "pars/qkstudyagentparss.pars";
        hardCodeData2.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/qkstudyagentparss/0.0.0.29.json";
        hardCodeData2.ManifestPath = "pars/qkstudyagentparss.manifest";
        // With a single URL no separator is needed.
        hardCodeData2.MatchUrls = "https://pages.example/blm/qk-study-agent-1142/index";
        Pars.setHardCodeData(hardCodeData2);
        HardCodeData hardCodeData3 = new HardCodeData("aisearchofflineparss", "0.0.0.20", "selberen");
        hardCodeData3.BundlePath = "pars/aisearchofflineparss.pars";
        hardCodeData3.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/aisearchofflineparss/0.0.0.20.json";
        hardCodeData3.ManifestPath = "pars/aisearchofflineparss.manifest";
        // This third description leaves MatchUrls unset, unlike the other eight.
        Pars.setHardCodeData(hardCodeData3);
        HardCodeData hardCodeData4 = new HardCodeData("newsearchparss", "0.0.4.14", "selberen");
        hardCodeData4.BundlePath = "pars/newsearchparss.pars";
        hardCodeData4.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/newsearchparss/0.0.4.14.json";
        hardCodeData4.ManifestPath = "pars/newsearchparss.manifest";
        // The match list here is a single URL; how it is compared against page URLs is left to
        // Pars.
        hardCodeData4.MatchUrls = "https://search.example/s";
        Pars.setHardCodeData(hardCodeData4);
        HardCodeData hardCodeData5 = new HardCodeData("hotboardparss", "0.0.2.73", "selberen");
        hardCodeData5.BundlePath = "pars/hotboardparss.pars";
        hardCodeData5.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/hotboardparss/0.0.2.73.json";
        hardCodeData5.ManifestPath = "pars/hotboardparss.manifest";
        hardCodeData5.MatchUrls = "https://pages.example/blm/hot-board-599/rule|https://pages.example/blm/hot-board-599/tab";
        Pars.setHardCodeData(hardCodeData5);
        HardCodeData hardCodeData6 = new HardCodeData("quarkWelfareCenter", "0.2.8.4", "selberen");
        hardCodeData6.BundlePath = "pars/quarkWelfareCenter.pars";
        hardCodeData6.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/quarkWelfareCenter/0.2.8.4.json";
        hardCodeData6.ManifestPath = "pars/quarkWelfareCenter.manifest";
        hardCodeData6.MatchUrls = "https://apps.example/apps/quark_welfare_center/routes/record|https://apps.example/apps/quark_welfare_center/routes/home|https://apps.example/apps/quark_welfare_center/routes/treasure";
        Pars.setHardCodeData(hardCodeData6);
        HardCodeData hardCodeData7 = new HardCodeData("qknovelhottab", "0.1.3.4", "selberen");
        hardCodeData7.BundlePath = "pars/qknovelhottab.pars";
        hardCodeData7.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/qknovelhottab/0.1.3.4.json";
        hardCodeData7.ManifestPath = "pars/qknovelhottab.manifest";
        hardCodeData7.MatchUrls = "https://apps.example/apps/novel_hottab/routes/home";
        Pars.setHardCodeData(hardCodeData7);
        HardCodeData hardCodeData8 = new HardCodeData("qknovelaudiotab", "0.0.4.4", "selberen");
        hardCodeData8.BundlePath = "pars/qknovelaudiotab.pars";
        hardCodeData8.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/qknovelaudiotab/0.0.4.4.json";
        hardCodeData8.ManifestPath = "pars/qknovelaudiotab.manifest";
        hardCodeData8.MatchUrls = "https://apps.example/apps/novel_audiotab/routes/home";
        Pars.setHardCodeData(hardCodeData8);
        HardCodeData hardCodeData9 = new HardCodeData("qksoutidsparss", "0.0.0.37", "selberen");
        hardCodeData9.BundlePath = "pars/qksoutidsparss.pars";
        hardCodeData9.ManifestUrl = "https://cdn.example/s/uae/g/5m/manifest/qksoutidsparss/0.0.0.37.json";
        hardCodeData9.ManifestPath = "pars/qksoutidsparss.manifest";
        hardCodeData9.MatchUrls = "https://pages.example/blm/qk-souti-ds-1057/index|https://pages.example/blm/qk-souti-ds-1057/sample|https://pages.example/blm/qk-souti-ds-1057/history";
        Pars.setHardCodeData(hardCodeData9);
    }
}
