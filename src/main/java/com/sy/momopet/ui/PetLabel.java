/*
 * Keeps two lists of PetLabelBean, chosen and offered, each drawn into its own RelativeLayout by
 * LinearLayoutAddView. A tap moves a label object from one list to the other, and then both areas
 * are redrawn. isthere keeps names unique across both lists, so duplicates in the start value and
 * server labels already present are dropped. The server answer only fills the offered area, so the
 * chosen area is drawn once in onCreate and afterwards only after moves.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.pet.databean.PetLabelBean;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pet label picker. The chosen labels start from "petDesc" (joined with "||"); the labels to
 * choose from come from the server for "petType" (XML 400001) plus those typed in the add popup.
 * Tapping a label moves it between the two areas. Submit returns "Petdesc", the chosen labels
 * joined with "||", with RESULT_OK.
 */
public class PetLabel extends Activity implements View.OnClickListener {
    /** Labels not chosen yet. PopupWindowShow.showAddpetlabel adds typed labels here. */
    List<PetLabelBean> listpetlabel = new ArrayList<PetLabelBean>();
    RelativeLayout notselectedlabel;
    private List<PetLabelBean> selected = new ArrayList<PetLabelBean>();
    private RelativeLayout selectedlabel;

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the response; anything else is a failed request.
            if (msg.what != 0 || msg.obj == null) {
                return;
            }
            List<PetLabelBean> list = (List<PetLabelBean>) HttpRequest.GetList((String) msg.obj,
                    "petLabel", 14);
            if (list == null) {
                return;
            }
            for (PetLabelBean label : list) {
                // Skips empty names and names already chosen or offered, so a label from petDesc
                // never shows in both areas.
                if (Utils.notEmpty(label.getName()) && !isthere(label.getName())) {
                    listpetlabel.add(label);
                }
            }
            LinearLayoutAddView(listpetlabel, notselectedlabel, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pet_label);
        selectedlabel = (RelativeLayout) findViewById(R.id.selectedlabel);
        notselectedlabel = (RelativeLayout) findViewById(R.id.notselectedlabel);
        findViewById(R.id.petback).setOnClickListener(this);
        findViewById(R.id.addlabelbtn).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        String petDesc = getIntent().getStringExtra("petDesc");
        if (Utils.notEmpty(petDesc)) {
            // The separator is escaped because | means alternation in a regex; "a||b" gives a and
            // b, and empty pieces are skipped.
            for (String name : petDesc.split("\\|\\|")) {
                if (Utils.notEmpty(name) && !isthere(name)) {
                    PetLabelBean label = new PetLabelBean();
                    // Labels from the start value get an empty id; submit returns only names.
                    label.setId("");
                    label.setName(name);
                    selected.add(label);
                }
            }
        }
        LinearLayoutAddView(selected, selectedlabel, 1);
        HttpRequest.getPetLabel(getIntent().getStringExtra("petType"), handler, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.addlabelbtn:
            PopupWindowShow.showAddpetlabel(this, "添加标签", "取消", "确定");
            break;
        case R.id.submit:
            StringBuilder desc = new StringBuilder();
            for (PetLabelBean label : selected) {
                // Joins the names with || and no trailing separator: A and B give A||B, and no
                // labels give an empty string.
                if (desc.length() > 0) {
                    desc.append("||");
                }
                desc.append(label.getName());
            }
            Intent intent = new Intent();
            intent.putExtra("Petdesc", desc.toString());
            setResult(RESULT_OK, intent);
            finish();
            break;
        default:
            // Covers the back button, which closes without a result.
            finish();
            break;
        }
    }

    /** Length in Chinese characters: a Chinese character counts one, other characters half. */
    int Chineselength(String value) {
        int halves = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Characters from U+4E00 to U+9FA5 count as two halves and all others as one, and the
            // sum is rounded up: "ab" plus one Chinese character gives 4 halves and length 2,
            // while "a" alone gives 1.
            halves += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return (halves + 1) / 2;
    }

    /** Whether a label of that name is already chosen or offered. */
    boolean isthere(String name) {
        for (PetLabelBean label : selected) {
            if (name.equals(label.getName())) {
                return true;
            }
        }
        for (PetLabelBean label : listpetlabel) {
            if (name.equals(label.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Moves a label to the other area and redraws both. */
    private void move(PetLabelBean label, int type) {
        // type is the area the tapped label was drawn in: 0 moves it to the chosen list, 1 moves
        // it back to the offered list.
        if (type == 0) {
            listpetlabel.remove(label);
            selected.add(label);
        } else {
            selected.remove(label);
            listpetlabel.add(label);
        }
        // Both areas are redrawn so that every button's listener carries the type of the area it
        // now sits in.
        LinearLayoutAddView(selected, selectedlabel, 1);
        LinearLayoutAddView(listpetlabel, notselectedlabel, 0);
    }

    /**
     * Places the labels in rows by absolute margins, as ModifyPetInfo does. type 0 is the area to
     * choose from, 1 the chosen area (marked with the remove icon).
     */
    void LinearLayoutAddView(List<PetLabelBean> list, RelativeLayout labellayout, final int type) {
        // The old views are removed first so a redraw does not stack copies.
        labellayout.removeAllViews();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        // Row width is the screen width less 20 dp; each label takes 25 dp per character of its
        // name plus a 20-pixel gap, and each new row starts 45 dp lower.
        int rowWidth = (int) (metric.widthPixels - 20 * density);
        int x = 0, y = 0;
        int width = rowWidth;
        for (final PetLabelBean petlabel : list) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.item_petlabel, null);
            Button labelbtn = (Button) convertView.findViewById(R.id.labelbtn);
            ImageView labelimg = (ImageView) convertView.findViewById(R.id.labelimg);
            labelbtn.setTextSize(15);
            labelbtn.setText(petlabel.getName());
            labelimg.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
            labelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(petlabel, type);
                }
            });
            int w = (int) (petlabel.getName().length() * 25 * density);
            labelbtn.setWidth(w);
            // A label that does not fit the remaining width starts a new row unless the row is
            // still empty, so a label wider than the screen takes a row of its own. At density 2
            // and 720 pixels, rows are 680 pixels wide and two-character labels take 120 each, so
            // five fit (600) and the sixth wraps when 80 remain.
            if (x > 0 && width <= w + 20) {
                width = rowWidth;
                x = 0;
                y = (int) (y + 45 * density);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = x;
            lp.topMargin = y;
            width -= w + 20;
            x += w + 20;
            convertView.setLayoutParams(lp);
            labellayout.addView(convertView);
        }
    }
}
