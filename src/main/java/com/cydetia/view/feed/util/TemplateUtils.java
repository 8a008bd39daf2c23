/*
 * Builds a freshly allocated, fixed list of six rich-text templates. Each entry has a template ID
 * and a small preview picture name, and all but the first also have header and footer picture
 * names. The background colour is either white or 0xFFF5F5F5. Callers get the entries in list
 * order, which differs from ID order.
 */
package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {

	/**
	 * The list order by ID is 1, 2, 4, 3, 5, 6. Variable names and picture prefixes are swapped
	 * against the IDs: ID "4" uses the template2 pictures and ID "3" uses the template3 pictures.
	 */
	public static List<MRichTextTemplate> listTemplate() {
		List<MRichTextTemplate> templates = new ArrayList<MRichTextTemplate>();

		// The first template sets only its ID, small picture and white background; it has no
		// header or footer picture.
		MRichTextTemplate main = new MRichTextTemplate();
		main.setRichTextTemplateID("1");
		main.setSmallPicID("template0_small");
		main.setBackgroundColor(android.graphics.Color.WHITE);
		templates.add(main);

		MRichTextTemplate template1 = new MRichTextTemplate();
		template1.setSmallPicID("template1_small");
		template1.setRichTextTemplateID("2");
		template1.setHeaderPicID("template1_header");
		template1.setFooterPicID("template1_footer");
		template1.setBackgroundColor(android.graphics.Color.WHITE);

		templates.add(template1);

		MRichTextTemplate template3 = new MRichTextTemplate();
		template3.setRichTextTemplateID("4");
		template3.setSmallPicID("template2_small");
		template3.setHeaderPicID("template2_header");
		template3.setFooterPicID("template2_footer");
		// 0xFFF5F5F5 is an opaque ARGB colour (alpha FF), a light grey.
		template3.setBackgroundColor(0xFFF5F5F5);
		templates.add(template3);

		MRichTextTemplate template2 = new MRichTextTemplate();
		template2.setSmallPicID("template3_small");
		template2.setRichTextTemplateID("3");
		template2.setHeaderPicID("template3_header");
		template2.setFooterPicID("template3_footer");
		template2.setBackgroundColor(0xFFF5F5F5);

		templates.add(template2);

		MRichTextTemplate template4 = new MRichTextTemplate();
		template4.setSmallPicID("template4_small");
		template4.setRichTextTemplateID("5");
		template4.setHeaderPicID("template4_header");
		template4.setFooterPicID("template4_footer");
		template4.setBackgroundColor(android.graphics.Color.WHITE);

		templates.add(template4);

		MRichTextTemplate template5 = new MRichTextTemplate();
		template5.setSmallPicID("template5_small");
		template5.setRichTextTemplateID("6");
		template5.setHeaderPicID("template5_header");
		template5.setFooterPicID("template5_footer");
		template5.setBackgroundColor(android.graphics.Color.WHITE);

		templates.add(template5);

		return templates;
	}
}
