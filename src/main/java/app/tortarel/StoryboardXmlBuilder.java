/*
 * Builds a storyboard XML document that fills a fixed 2200 by 2200 scene with a repeating pattern
 * of caption and image tracks. A single, lazily created instance holds seven track templates,
 * numbered 0 to 6, whose <<NAME_k>> tokens build fills in. build reads the chosen index, texts,
 * styles, rectangles and transforms from a WorkMarkData and escapes the texts. It then combines
 * the overall transform with the per-index one and repeats the filled template over an odd-sized
 * grid of tile offsets. That grid sits inside one trackGroup, whose transform effect carries the
 * combined scale, rotation and opacity plus the part of the translation smaller than one tile.
 */
package app.tortarel;

import android.graphics.Rect;
import android.text.TextUtils;

import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances keep no per-call state: build only reads the template list and writes to the
 * WorkMarkData it is given.
 */
public class StoryboardXmlBuilder {
    /**
     * Set on the first getInstance call and reused by every later call.
     */
    private static StoryboardXmlBuilder instance;
    /**
     * Each template's position in this list is the data.index that selects it, so the order of the
     * add calls below matters. A template is one tile, and a token ending in _k addresses the k-th
     * track inside it, placed relative to the tile origin.
     */
    private List<String>  templates;

    private StoryboardXmlBuilder(){
        templates = new ArrayList<>();
        templates.clear();
        // Index 0: a 600 by 600 image track and one text track, which build places at the same
        // tile offset.
        templates.add("<track width=\"600\" height=\"600\" source=\"line01.png\" timeAmendmentMode=\"changeDuration\" clipStart=\"0\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" height=\"54\" textFrameRight=\"250\" frameRight=\"300\" posterTimeHint=\"2000\" clipStart=\"0\" frameLeft=\"-300\" frameBottom=\"-300\" textFrameLeft=\"-250\" textFrameTop=\"45\" source=\"<<PLACEHOLDER_1>>\" textFrameBottom=\"-45\" clipDuration=\"4000\" frameTop=\"300\" textVertAlign=\"vcenter\" letterSpacingType=\"absolute\" textAlign=\"center\" frameCaption=\"1\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>\n\n");

        // Index 1: a single text track rotated -45 by its own transform effect, on top of the
        // group rotation.
        templates.add("<textTrack bold=\"<<BOLD_0>>\" italic=\"<<ITALIC_0>>\" underline=\"<<UNDERLINE_0>>\" color=\"<<COLOR_0>>\" frameCaption=\"1\" textFrameRight=\"300\" posterTimeHint=\"2000\" textFrameTop=\"100\" frameRight=\"300\" textAlign=\"center\" textVertAlign=\"vcenter\" frameBottom=\"-100\" textFrameBottom=\"-100\" textFrameLeft=\"-300\" clipDuration=\"4000\" letterSpacingType=\"absolute\" frameLeft=\"-300\" height=\"70\" source=\"<<PLACEHOLDER_0>>\" clipStart=\"0\" frameTop=\"100\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "            <param name=\"rotationZ\" value=\"-45\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 2: two text tracks, filled by build with texts[0] and texts[1].
        templates.add("<textTrack bold=\"<<BOLD_0>>\" italic=\"<<ITALIC_0>>\" underline=\"<<UNDERLINE_0>>\" color=\"<<COLOR_0>>\" letterSpacingType=\"absolute\" frameCaption=\"1\" textFrameTop=\"20\" letterSpacing=\"1\" source=\"<<PLACEHOLDER_0>>\" textVertAlign=\"vcenter\" textAlign=\"center\" posterTimeHint=\"2000\" clipStart=\"0\" height=\"31\" clipDuration=\"4000\" textFrameRight=\"250\" textFrameLeft=\"-250\" textFrameBottom=\"-20\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" letterSpacingType=\"absolute\" frameCaption=\"1\" textFrameTop=\"50\" source=\"<<PLACEHOLDER_1>>\" textVertAlign=\"vcenter\" textAlign=\"center\" posterTimeHint=\"2000\" clipStart=\"0\" height=\"66\" clipDuration=\"4000\" textFrameRight=\"250\" textFrameLeft=\"-250\" textFrameBottom=\"-50\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 3: a repeating 600 by 600 image track plus a left-aligned text track.
        templates.add("<track repeat=\"true\" timeAmendmentMode=\"changeDuration\" width=\"600\" source=\"f7033c291ffe7a4089962498da086b72.png\" clipStart=\"0\" height=\"600\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" frameCaption=\"1\" textFrameRight=\"300\" posterTimeHint=\"2000\" textFrameTop=\"50\" frameRight=\"300\" textAlign=\"left\" textVertAlign=\"vcenter\" frameBottom=\"-300\" textFrameBottom=\"-50\" textFrameLeft=\"-250\" letterSpacingType=\"absolute\" clipDuration=\"4000\" frameLeft=\"-300\" height=\"89\" source=\"<<PLACEHOLDER_1>>\" clipStart=\"0\" frameTop=\"300\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 4: one text track with verticalLayout set.
        templates.add("<textTrack bold=\"<<BOLD_0>>\" italic=\"<<ITALIC_0>>\" underline=\"<<UNDERLINE_0>>\" color=\"<<COLOR_0>>\" source=\"<<PLACEHOLDER_0>>\" textAlign=\"left\" textFrameRight=\"65\" clipDuration=\"4000\" clipStart=\"0\" height=\"72\" frameCaption=\"1\" innerTextAlign=\"left\" textFrameBottom=\"-320\" textFrameTop=\"350\" lockTextAlign=\"1\" textVertAlign=\"top\" letterSpacingType=\"absolute\" hasConstraint=\"1\" posterTimeHint=\"2000\" verticalLayout=\"1\" textFrameLeft=\"-65\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 5: a 600 by 410 image track with a centered text track.
        templates.add("<track clipStart=\"0\" width=\"600\" source=\"7e10582cf827d1325feb327ce768bb8a.png\" timeAmendmentMode=\"noChange\" clipDuration=\"4000\" height=\"410\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" clipStart=\"0\" textVertAlign=\"vcenter\" textFrameBottom=\"-30\" source=\"<<PLACEHOLDER_1>>\" textAlign=\"center\" textFrameTop=\"30\" textFrameLeft=\"-108\" posterTimeHint=\"2000\" clipDuration=\"4000\" frameCaption=\"1\" height=\"38\" textFrameRight=\"108\" letterSpacingType=\"absolute\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 6: three image tracks followed by two text tracks; build sets the image positions
        // from measured text widths.
        templates.add("<track clipStart=\"0\" timeAmendmentMode=\"changeDuration\" source=\"b2a022f297cad2c71adde58bf50bb19f.png\" captionConstraint=\"ccl-21:ccl-3:ccvc-35:ccvc+35\" repeat=\"true\" height=\"70\" width=\"18\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <track clipStart=\"0\" timeAmendmentMode=\"changeDuration\" source=\"1a411714e2b6416e03feb747f61d7f0b.png\" captionConstraint=\"\" repeat=\"true\" height=\"52\" width=\"17\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <track clipStart=\"0\" timeAmendmentMode=\"changeDuration\" source=\"3b8b56e1ff21bb0105bda90f16a18e88.png\" captionConstraint=\"ccr+0:ccr+18:ccvc-35:ccvc+35\" repeat=\"true\" height=\"70\" width=\"18\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_2>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_2>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_3>>\" italic=\"<<ITALIC_3>>\" underline=\"<<UNDERLINE_3>>\" color=\"<<COLOR_3>>\" clipDuration=\"4000\" frameCaption=\"1\" textFrameRight=\"60\" hasConstraint=\"1\" posterTimeHint=\"2000\" textAlign=\"right\" textFrameLeft=\"-250\" height=\"56\" clipStart=\"0\" letterSpacingType=\"absolute\" textVertAlign=\"vcenter\" source=\"<<PLACEHOLDER_3>>\" textFrameBottom=\"-45\" lockTextAlign=\"1\" textFrameTop=\"45\" innerTextAlign=\"center\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_3>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_3>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>\n" +
                "    <textTrack bold=\"<<BOLD_4>>\" italic=\"<<ITALIC_4>>\" underline=\"<<UNDERLINE_4>>\" color=\"<<COLOR_4>>\" clipDuration=\"4000\" frameCaption=\"1\" textFrameRight=\"90\" hasConstraint=\"1\" posterTimeHint=\"2000\" textAlign=\"left\" textFrameLeft=\"-46\" height=\"22\" clipStart=\"0\" letterSpacingType=\"absolute\" textVertAlign=\"vcenter\" source=\"<<PLACEHOLDER_4>>\" textFrameBottom=\"-20\" lineSpacing=\"-5\" lockTextAlign=\"1\" textFrameTop=\"20\" innerTextAlign=\"center\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_4>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_4>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");
    }

    /**
     * Synchronized, so concurrent first calls create only one instance and the template setup runs
     * once.
     */
    public static synchronized StoryboardXmlBuilder getInstance(){
        if(instance == null){
            instance = new StoryboardXmlBuilder();
        }
        return instance;
    }

    /**
     * Returns the complete storyboard XML for data. textTransforms must have an entry at
     * data.index, and mTransform must be non-null. Every template reads texts[0] and
     * textStyles[0]; index 2 also reads texts[1], and index 6 also reads texts[1], textStyles[1]
     * and textRects[0] and [1]. Those texts must be non-null, because String.replace throws on a
     * null replacement.
     */
    public String build(WorkMarkData data){
        // Each rectangle is copied into a new android.graphics.Rect. The array stays null when
        // data.textRects is null, and only index 6 reads it.
        Rect[] textRects = null;
        if(data.textRects != null){
            textRects = new Rect[data.textRects.length];

            for(int i = 0; i < data.textRects.length; i++){
                textRects[i] = new Rect(data.textRects[i].left, data.textRects[i].top, data.textRects[i].right, data.textRects[i].bottom);
            }
        }
        // This rewrites data.texts in place. A raw line break inside an XML attribute would be
        // normalized to a space, while the &#10; character reference keeps it as a newline. A
        // second call leaves the text unchanged because "&#10;" contains no newline. Null and
        // empty entries are skipped.
        if(data.texts != null){
            for(int i = 0; i < data.texts.length; i++){
                if(!TextUtils.isEmpty(data.texts[i])){
                    data.texts[i] = data.texts[i].replace("\n", "&#10;");
                }
            }
        }

        int index = data.index;
        // Escaping must come after the newline rewrite: htmlEncode turns the & of &#10; into
        // &amp;, and escapeXmlAttrs restores it. Because < becomes &lt;, inserted text can never
        // form a <<...>> token that a later replace in the chain would rewrite.
        String[] texts = escapeXmlAttrs(data.texts);
        CaptionEditData[] captionEditDatas = data.textStyles;
        Transform mTransform = data.mTransform;
        Transform[] textTransforms = data.textTransforms;
        // Unscaled tile size per index: 600x410 for 2, 5 and 6, 680x680 for 3, 720x340 for 4, and
        // 600x600 for 0, 1 and anything else. The table is repeated for w and h below, and the two
        // must stay equal, or the translation remainder stops matching the tile spacing.
        int width = 600;
        int height = 600;
        if(index == 2){
            width = 600;
            height = 410;
        } else if(index == 3){
            width = 680;
            height = 680;
        } else if(index == 4){
            width = 720;
            height = 340;
        } else if(index == 5 || index == 6){
            width = 600;
            height = 410;
        }

        // Translations and rotations add, scales multiply, and opacity comes from mTransform
        // alone. Example: scales of 2.0 and 0.5 combine to 1.0.
        Transform t = new Transform();
        t.transformX = mTransform.transformX + textTransforms[index].transformX;
        t.transformY = mTransform.transformY + textTransforms[index].transformY;
        t.scaleX = mTransform.scaleX * textTransforms[index].scaleX;
        t.scaleY = mTransform.scaleY * textTransforms[index].scaleY;
        t.rotation = mTransform.rotation + textTransforms[index].rotation;
        t.opacity = mTransform.opacity;
        // Gives the size of one scaled tile and the translation measured in tiles. These are float
        // divisions, so a scale of 0 produces Infinity or NaN rather than an exception.
        float finalW = width * t.scaleX;
        float finalH = height * t.scaleY;
        float x = t.transformX / finalW;
        float y = t.transformY / finalH;
        String storyboard_fmt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<storyboard sceneWidth=\"<<SCENE_WIDTH>>\" sceneHeight=\"<<SCENE_HEIGHT>>\">\n" +
                "<trackGroup>\n" +
                "<<CONTENTS>>\n" +
                "    <effect name=\"transform\">\n" +
                "        <param name=\"transX\" value=\"<<TRANSX>>\"/>\n" +
                "        <param name=\"transY\" value=\"<<TRANSY>>\"/>\n" +
                "        <param name=\"scaleX\" value=\"<<SCALEX>>\"/>\n" +
                "        <param name=\"scaleY\" value=\"<<SCALEY>>\"/>\n" +
                "        <param name=\"rotationZ\" value=\"<<ROTATIONZ>>\"/>\n" +
                "        <param name=\"opacity\" value=\"<<OPACITY>>\"/>\n" +
                "    </effect>\n" +
                "</trackGroup>\n" +
                "</storyboard>";
        // Only the part of the translation below one tile goes into the group transform, since the
        // grid repeats with that period. Example: width 600, scaleX 1 and transformX 1500 give x =
        // 2.5 and (int)x = 2, so TRANSX = 600 * 0.5 = 300. transformX -1500 gives -300, because
        // the cast truncates toward zero and keeps the sign.
        String storyboard = storyboard_fmt.replace("<<SCENE_WIDTH>>", String.valueOf(2200))
                .replace("<<SCENE_HEIGHT>>", String.valueOf(2200))
                .replace("<<TRANSX>>", String.valueOf(finalW * (x - (int)x)))
                .replace("<<TRANSY>>", String.valueOf(finalH * (y - (int)y)))
                .replace("<<SCALEX>>", String.valueOf(t.scaleX))
                .replace("<<SCALEY>>", String.valueOf(t.scaleY))
                .replace("<<ROTATIONZ>>", String.valueOf(t.rotation))
                .replace("<<OPACITY>>", String.valueOf(t.opacity));


        StringBuilder contents = new StringBuilder();
        // Spacing between tiles in template units, before the group scale is applied.
        int w = 600;
        int h = 600;
        if(index == 2){
            w = 600;
            h = 410;
        } else if(index == 3){
            w = 680;
            h = 680;
        } else if(index == 4){
            w = 720;
            h = 340;
        } else if(index == 5 || index == 6){
            w = 600;
            h = 410;
        }
        // Each axis gets the number of scaled tiles that fit into 2200, plus 3, raised to an odd
        // count so the loops run symmetrically from -n/2 to n/2 around the origin tile. Example: h
        // 600 and scaleY 1 give 2200 / 600 = 3.67, so 3 + 3 = 6, raised to 7, and yLoop runs from
        // -3 to 3.
        int yLoops = (int)(2200 / (h * t.scaleY)) + 3;
        int xLoops = (int)(2200 / (w * t.scaleX)) + 3;
        if(yLoops % 2 == 0){
            yLoops++;
        }
        if(xLoops % 2 == 0){
            xLoops++;
        }
        // Rows form the outer loop, so tiles are appended row by row, starting at the most
        // negative y offset.
        for(int yLoop = -yLoops / 2; yLoop <= yLoops / 2; yLoop++){
            for(int xLoop = -xLoops / 2; xLoop <= xLoops / 2; xLoop++){
                String  item = "";
                // An index with no template appends nothing, leaving the trackGroup with only its
                // transform effect. Reaching this point needs a textTransforms entry for that
                // index; otherwise the earlier lookup throws.
                if(index < 0 || index >= templates.size())
                    contents.append(item);
                else{
                    item = templates.get(index);
                    //需根据index选择适当的模板，并进行参数替换
                    if(index == 0){
                        // The image and text share the tile offset, and the text takes texts[0]
                        // with style 0.
                        item = item.replace("<<TRANSX_0>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop))
                                .replace("<<TRANSX_1>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_1>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_1>>", texts[0])
                                .replace("<<BOLD_1>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_1>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_1>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_1>>", colorToString(captionEditDatas[0].color))
                        ;

                    } else if(index == 1){
                        // The single text track sits at the tile offset with texts[0] and style 0.
                        item = item.replace("<<BOLD_0>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_0>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_0>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_0>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_0>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_0>>", texts[0])
                        ;
                    } else if(index == 2){
                        // Every other row shifts by half a tile. Adding (int)y keeps that
                        // alternation consistent with the whole rows removed from the group
                        // translation. Example: w 600, (int)y 0 and yLoop 1 give xOff 300, so
                        // xLoop 2 places the track at 1500. When the sum is negative, Java's %
                        // returns -1, which still counts as an odd row.
                        int xOff = (yLoop + (int)y) % 2 == 0 ? 0 : w / 2;
                        // Both lines use style 0. The first is offset by -60 in y and holds
                        // texts[0]; the second is offset by +25 and holds texts[1].
                        item = item.replace("<<BOLD_0>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_0>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_0>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_0>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_0>>", String.valueOf(w * xLoop + xOff))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop - 60))
                                .replace("<<PLACEHOLDER_0>>", texts[0])

                                .replace("<<BOLD_1>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_1>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_1>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_1>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_1>>", String.valueOf(w * xLoop + xOff))
                                .replace("<<TRANSY_1>>", String.valueOf(h * yLoop + 25))
                                .replace("<<PLACEHOLDER_1>>", texts[1])
                        ;
                    } else if(index == 3){
                        // The image is offset by +5 in y from the text, which takes texts[0] and
                        // style 0.
                        item = item.replace("<<TRANSX_0>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop + 5))

                                .replace("<<BOLD_1>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_1>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_1>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_1>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_1>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_1>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_1>>", texts[0])
                        ;
                    } else if(index == 4){
                        // Uses the same half-tile row stagger as index 2, applied to the single
                        // vertical text track.
                        int xOff = (yLoop + (int)y) % 2 == 0 ? 0 : w / 2;
                        item = item.replace("<<BOLD_0>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_0>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_0>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_0>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_0>>", String.valueOf(w * xLoop + xOff))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_0>>", texts[0])
                        ;
                    } else if(index ==5){
                        // The image and text share the tile offset, and the text takes texts[0]
                        // and style 0.
                        item = item.replace("<<TRANSX_0>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop))

                                .replace("<<BOLD_1>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_1>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_1>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_1>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_1>>", String.valueOf(w * xLoop))
                                .replace("<<TRANSY_1>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_1>>", texts[0])
                        ;
                    } else if(index == 6){
                        // Text 3 sits at the staggered tile offset with texts[0] and style 0. Text
                        // 4 sits 130 further along x with texts[1] and style 1; this is the only
                        // branch that reads a second style.
                        int xOff = (yLoop + (int)y) % 2 == 0 ? 0 : w / 2;
                        // The images are spaced along x from the text rectangle widths: the first
                        // at 72 - width0 - 3, the second at 72, the third at 72 + width1 + 18,
                        // each plus the tile and stagger offsets. Example: w 600, xLoop 1, xOff 0
                        // and widths 200 and 100 give 469, 672 and 790.
                        item = item.replace("<<TRANSX_0>>", String.valueOf(w * xLoop + 72 - textRects[0].width() - 3 + xOff))
                                .replace("<<TRANSY_0>>", String.valueOf(h * yLoop))
                                .replace("<<TRANSX_1>>", String.valueOf(w * xLoop + 72 + xOff))
                                .replace("<<TRANSY_1>>", String.valueOf(h * yLoop))
                                .replace("<<TRANSX_2>>", String.valueOf(w * xLoop + 72 + textRects[1].width() + 18 + xOff))
                                .replace("<<TRANSY_2>>", String.valueOf(h * yLoop))

                                .replace("<<BOLD_3>>", captionEditDatas[0].bold ? "true" : "false")
                                .replace("<<ITALIC_3>>", captionEditDatas[0].italic ? "true" : "false")
                                .replace("<<UNDERLINE_3>>", captionEditDatas[0].underline ? "true" : "false")
                                .replace("<<COLOR_3>>", colorToString(captionEditDatas[0].color))
                                .replace("<<TRANSX_3>>", String.valueOf(w * xLoop + xOff))
                                .replace("<<TRANSY_3>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_3>>", texts[0])

                                .replace("<<BOLD_4>>", captionEditDatas[1].bold ? "true" : "false")
                                .replace("<<ITALIC_4>>", captionEditDatas[1].italic ? "true" : "false")
                                .replace("<<UNDERLINE_4>>", captionEditDatas[1].underline ? "true" : "false")
                                .replace("<<COLOR_4>>", colorToString(captionEditDatas[1].color))
                                .replace("<<TRANSX_4>>", String.valueOf(w * xLoop + 130 + xOff))
                                .replace("<<TRANSY_4>>", String.valueOf(h * yLoop))
                                .replace("<<PLACEHOLDER_4>>", texts[1])
                        ;
                    }
                    // Every tile appends a full copy of the template, so output size grows with
                    // xLoops * yLoops. Example: height 600 at scale 0.5 gives 2200 / 300 = 7, then
                    // 10, then 11 per axis; with a 600 width at the same scale that makes 121
                    // copies.
                    contents.append(item);
                }
            }
        }

        // The contents are inserted last, so no later replace in the chain scans the inserted user
        // text.
        return storyboard.replace("<<CONTENTS>>", contents.toString());
    }

    /**
     * Joins the r, g, b and a fields with commas, each in its default string form; the color must
     * be non-null.
     */
    private String colorToString(EffectColor meiColor){
        return meiColor.r + "," + meiColor.g + "," + meiColor.b + "," + meiColor.a;
    }

    /**
     * Returns a new array and leaves src unchanged; null input returns null, and null entries stay
     * null. htmlEncode escapes the XML special characters, then &amp;#10; is turned back into
     * &#10; so the newline references added by build survive. Text that already held a literal
     * &#10; is restored the same way and therefore also becomes a newline.
     */
    private static String[] escapeXmlAttrs(String[] src){
        if(src == null) return null;
        String[] out = new String[src.length];
        for(int i = 0; i < src.length; i++){
            out[i] = src[i] == null ? null : TextUtils.htmlEncode(src[i]).replace("&amp;#10;", "&#10;");
        }
        return out;
    }
}
