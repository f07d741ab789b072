/*
 * Shows the moon's age, name and phase for a chosen moment, or in a second mode an earth image for
 * the time of day. Swipes move that moment in 12-hour steps for the moon or 36-minute steps for
 * the earth, and a double tap returns to now. Both routes go through ViewAge_Next, which
 * dispatches on _iMode. The moon path snaps a base time (_objUTC) to a half-day boundary, offsets
 * it by _iCNT steps, prints it with View_DT, then ViewAge reads the date back from that label. The
 * age comes from a decade asset table in loadAge, or else from a new-moon series in getAge, and
 * both rewrite the shared period _fAge_Max.
 */
package com.zenbenex.moonagephoto;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

public class MainActivity extends AppCompatActivity {

    private int _iMode = 0; // 0:Moon 1:Earth
    private double _fAge = 0; // 前回表示した月齢の割合
    private double _fAge_Max = 29.530589; // 朔望月の日数（初期値は平均値）
    private int _KBN_Full = 0; // 0:未設定 88:前月last 12:12月 6:6月 1:1月
    private int _iCNT = 0; // 12時間単位の移動数
    /**
     * Base moment that _iCNT steps count from: the present, or a 00:00/12:00 boundary once
     * stepping has begun.
     */
    private Date _objUTC = null;
    /**
     * Clock time of the last "now" as an hhmm integer, e.g. 14:05 is 1405; it chooses which
     * half-day boundary a first step snaps to.
     */
    private int _iHHMM = 0;
    /**
     * Top padding of the image view, added to the pivot Y so the rotation centre lines up with the
     * drawn image.
     */
    float _fImage_Top = 0;
    float _fImage_Center = 0;

    private DatePicker _objDP_Calen = null;
    private GestureDetector mGestureDetector;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final int SWIPE_MIN_DISTANCE = 100;

    /**
     * A fling is taken as horizontal only when it travels over 100 px, moves faster than 200 px/s
     * and its X travel beats its Y travel. A left swipe moves forward and a right swipe moves
     * back; both return false.
     */
    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {

                float _vX = Math.abs(velocityX);
                float _vY = Math.abs(velocityY);
                float _X_zure = Math.abs(e1.getX() - e2.getX());
                float _Y_zure = Math.abs(e1.getY() - e2.getY());

                //左スライド
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && _vX > SWIPE_THRESHOLD_VELOCITY && _X_zure > _Y_zure) {

                    ViewAge_Next(1);

                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && _vX > SWIPE_THRESHOLD_VELOCITY && _X_zure > _Y_zure) {
                    //右スライド

                    ViewAge_Next(-1);

                } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && _vY > SWIPE_THRESHOLD_VELOCITY && _Y_zure > _X_zure) {

                } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && _vY > SWIPE_THRESHOLD_VELOCITY && _Y_zure > _X_zure) {

                }

            } catch (Exception e) {}

            return false;
        }

        // Sets the step count to zero and redraws, which makes ViewAge_Next_Moon or
        // ViewAge_Next_Earth show the current time, then hides the date picker.
        @Override
        public boolean onDoubleTap (MotionEvent motionEvent){

            //キャンセル
            _iCNT = 0;
            _KBN_Full = 0;
            ViewAge_Next(0);

            _objDP_Calen.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textView_Date)).setVisibility(View.GONE);

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);

        ((TextView) findViewById(R.id.textView_Date)).setVisibility(View.GONE);

        _objUTC = new Date(System.currentTimeMillis());
        mGestureDetector = new GestureDetector(this, mOnGestureListener);

        //カレンダ
        _objDP_Calen = findViewById(R.id.date_picker);
        _objDP_Calen.setVisibility(View.GONE);

        //画像やテキストが表示される前に、実際に測定して表示
        View rootView = getWindow().getDecorView();
        // Sizes are read in a global layout callback because view widths and tops are zero until
        // the first layout pass has run.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //リスナーの削除　※処理が２回以上呼ばれないように
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //**********************************
                //テキストの表示

                int _iScW = findViewById(R.id.image_view).getWidth();
                int _iImW = ((ImageView) findViewById(R.id.image_view)).getDrawable().getIntrinsicWidth();
                int _iImT = findViewById(R.id.image_view).getTop();

                //画像の回転の中心
                _fImage_Top = findViewById(R.id.image_view).getPaddingTop();
                // The expression reduces to _iScW / 2, half the view width; for example a width of
                // 1080 gives a pivot of 540. The pivot Y adds the top padding so the rotation
                // turns about the image centre.
                _fImage_Center = (_iImW / (float)(_iImW / (float)_iScW)) / 2;
                findViewById(R.id.image_view).setPivotX(_fImage_Center);
                findViewById(R.id.image_view).setPivotY(_fImage_Center + _fImage_Top);

                // Treats the image as square (height equal to width), so its top plus its width
                // gives its bottom edge, and the two labels are stacked below it.
                int _iWH = _iImT + _iScW; //画像の下端

                TextView objTV_M = findViewById(R.id.textView_Mode);
                objTV_M.setY(_iWH);
                TextView objTV_N = findViewById(R.id.textView_Name);
                objTV_N.setY(_iWH + objTV_M.getHeight());

                // Draws the first frame only now, once the pivot and label positions are set.
                ViewAge_Next(0);

            }
        });
    }

    /**
     * A positive _iA steps forward, a negative one steps back, and 0 redraws at the current _iCNT.
     */
    private void ViewAge_Next(int _iA) {

        if (_iMode == 0) {
            ViewAge_Next_Moon(_iA);
        } else {
            ViewAge_Next_Earth(_iA);
        }
    }

    /**
     * Order matters here: View_DT must fill textView_Name before ViewAge runs, because ViewAge
     * parses the date back out of that label.
     */
    private void ViewAge_Next_Moon(int _iA) {

        Date _objDT = null;
        SimpleDateFormat sdDT = new SimpleDateFormat(getString(R.string.text_YMDHM), Locale.getDefault());
        _KBN_Full = 0; //ここでクリア！

        // Snapping happens only on the first step away from "now", so later steps keep adding
        // whole 12-hour units to the same base.
        if (_iCNT == 0) {

            //移動開始時、基準時刻を00時/12時/24時に揃える
            if (_iA != 0) {

                String _s24 = " 24:00:00";
                String _s12 = " 12:00:00";
                String _s00 = " 00:00:00";
                String _sDT = sdDT.format(_objUTC).substring(0, 10);
                if (_iA > 0) {

                    // Forward example: at 10:45 (1045) the base becomes 00:00, so one step shows
                    // 12:00; at 12:00 (1200) the base becomes 12:00, so one step shows the next
                    // midnight. The 30-minute margins make a time just short of a boundary skip
                    // over it.
                    if (1130 > _iHHMM) {
                        _sDT += _s00;
                    } else if (2330 > _iHHMM) {
                        _sDT += _s12;
                    } else {
                        _sDT += _s24;
                    }//End If

                } else {

                    // Backward example: at 10:45 (1045) the base becomes 12:00, so one step back
                    // shows 00:00 of the same day.
                    if (30 > _iHHMM) {
                        _sDT += _s00;
                    } else if (1230 > _iHHMM) {
                        _sDT += _s12;
                    } else {
                        _sDT += _s24;
                    }//End If

                }//End If

                sdDT = new SimpleDateFormat(getString(R.string.text_YMDHMS), Locale.getDefault());
                try {
                    // If parsing fails, _objUTC keeps the unsnapped time and the steps count from
                    // it.
                    _objUTC = sdDT.parse(_sDT);
                } catch (Exception ex) {
                }
            }

        }//End If

        _iCNT += _iA;

        // The count is zero either on a plain redraw or when steps cancel out. Both cases reset
        // the base to now.
        if (_iCNT == 0) {

            //キャンセルか更新(日時更新)
            _objDT = new Date();
            _objUTC = _objDT;
            String sDT = new SimpleDateFormat(getString(R.string.text_HMS), Locale.getDefault()).format(_objDT);
            // Keeps characters 0–1 and 3–4 of the formatted time, so "14:05:33" becomes 1405.
            sDT = sDT.substring(0, 2) + sDT.substring(3, 5);
            _iHHMM = Integer.parseInt(sDT);

        } else {

            //12時間単位で戻る/進む
            Calendar _cal = Calendar.getInstance();
            _cal.setTime(_objUTC);

            // For example, _iCNT = -3 moves the base back 36 hours.
            int _iH = _iCNT * 12;
            _cal.add(Calendar.HOUR_OF_DAY, _iH);
            _objDT = _cal.getTime();

        }//End If

        //現在日時を表示
        View_DT(_objDT);

        //月Ageを表示
        ViewAge(_objDT);
    }

    /**
     * Writes the age label, then rotates the image and passes the phase to CanvasView only when
     * the phase ratio differs from the last one drawn. Returns the age in days.
     */
    private double ViewAge(Date _objDT) {

        //月Ageを表示(LabelのみOK)

        double _fTimeAge = getAge(_objDT);
        // Pads to five digits so the label always has two integer digits. For example, 3.14159
        // rounds to 3142, which becomes "03142" and then "03.142".
        long _iDEC = Math.round(_fTimeAge * 1000); //小数点第3位取得
        String _sDEC = String.valueOf(_iDEC);
        if (10 > _iDEC) {
            _sDEC = "0000" + _sDEC;
        } else if (100 > _iDEC) {
            _sDEC = "000" + _sDEC;
        } else if (1000 > _iDEC) {
            _sDEC = "00" + _sDEC;
        } else if (10000 > _iDEC) {
            _sDEC = "0" + _sDEC;
        }//End If

        _sDEC = _sDEC.substring(0, 2) + "." + _sDEC.substring(2);//12.345
        String _sAge = "月齢：" + _sDEC + "　" + getViewAgeName(_fTimeAge);
        TextView objTV = findViewById(R.id.textView_Age);
        objTV.setText(_sAge);

        //月齢調整
        double _fAgeMax2 = _fAge_Max / 2;
        // If a table age runs past the period, the period is raised so the ratio below stays at or
        // under 1.
        if (_fTimeAge > _fAge_Max) _fAge_Max = _fTimeAge;

        //回転と「満月」の色を変更
        double _fTime = _fTimeAge / _fAge_Max;
        // Setting _fAge to -1 elsewhere forces this branch, since a ratio is never negative.
        if (_fTime != _fAge) {

            //満月の位置
            _KBN_Full = 0;
            // The full-moon window is half the period ±0.5 day. With a period of 29.53 that is
            // about 14.27 to 15.27 days.
            if ((_fAgeMax2 + 0.5) > _fTimeAge && _fTimeAge > (_fAgeMax2 - 0.5)) {

                // Relies on the first ten characters of the label being the local date split by
                // "/", with the day in field 2 and the month in field 1.
                String _sYMDHMS = ((TextView) findViewById(R.id.textView_Name)).getText().toString().substring(0, 10);
                String[] _arrValue = _sYMDHMS.split("/");

                double _fDay = Integer.parseInt(_arrValue[2]);

                //月初の月齢で前月の満月かをチェック
                if ((_fDay - _fAge_Max) > 0) {

                    SimpleDateFormat sdDT_W = new SimpleDateFormat(getString(R.string.text_YMDHMS), Locale.getDefault());
                    // Drops the two day digits and puts in "01", giving noon on the 1st of the
                    // same month.
                    String _sDT = _sYMDHMS.substring(0, _sYMDHMS.length()-2) + "01 12:00:00";
                    Date _objFT = null;
                    try {
                        _objFT = sdDT_W.parse(_sDT);
                    } catch (Exception ex) {
                        _objFT = new Date();
                    }//End Try

                    if (_fAgeMax2 >= getAge(_objFT)) {
                        _KBN_Full = 88;
                    }//End If

                }//End If

                if (_KBN_Full == 0) {

                    //対応月の満月
                    double _f = Integer.parseInt(_arrValue[1]);
                    if(_f == 1) {
                        _KBN_Full = 1;
                    } else if(_f == 6) {
                        _KBN_Full = 6;
                   } else if(_f == 12) {
                        _KBN_Full = 12;
                   }//End If

                }//End If

            }//End If

            //***********************************************************
            //満月とグラデーション
            //***********************************************************

            //回転
            ImageView imgV = findViewById(R.id.image_view);
            // Folds the offset from half the period so the angle is 0 at full moon and largest at
            // the quarters. With a period of 29.53, an age of 20 gives an offset of 5.235 and a
            // rotation of -20.94°, and an age of 5 folds to -5.0 and gives +20°.
            double _f = _fAge_Max / 4;
            double _fDM = _fTimeAge - _fAgeMax2; //_fAge_Max_半分より
            if (_fDM > _f) {
                _fDM = _fAgeMax2 - _fDM;
            } else if (0 > _fDM) {
                _fDM *= -1;
                if (_fDM > _f) {
                    _fDM = _fAgeMax2 - _fDM;
                }//End If
                _fDM *= -1;
            }//End If
            imgV.setRotation(-(float) (_fDM * 4));

            _fAge = _fTime;

            ((CanvasView) findViewById(R.id.CanvasView)).setPhase(_fTime, _KBN_Full, _iMode);

        }//End If

        return _fTimeAge; //月齢「Age」
    }

    /**
     * A table age of zero or more is used as is. Otherwise the age is the days since the latest
     * computed new moon at or before the date.
     */
    private double getAge(Date _objDT) {

        //月齢表から取得、なければ計算

        double _fAge = loadAge(_objDT);
        if (_fAge >= 0) {
            return (_fAge);
        }//End If

        Function<Double, Double> getNewMoonOrig = jd -> {
            // 基準は2000年1月6日(新月付近)
            double k0 = Math.floor((jd - 2451550.09765) / _fAge_Max);

            // Tは2000年からの経過世紀数
            double T = k0 / 1236.85;

            // 修正項
            double jdNew = 2451550.09765 ;
            jdNew += k0 * _fAge_Max;
            jdNew += 0.0001337 * T * T;
            // 0.017453292519943 is π/180; it turns the degree arguments into radians for Math.sin.
            jdNew -= Math.sin((385.8169 * k0 + 201.5643) * 0.017453292519943) * 0.4072 ;
            jdNew += Math.sin((29.1054 * k0 + 2.5534) * 0.017453292519943) * 0.17241 ;

            return jdNew;
        };

        // 新月をJD数値で得る
        double _fJD = (_objDT.getTime() / (1000.0 * 60 * 60 * 24)) + 2440587.5;
        double _fFull = getNewMoonOrig.apply(_fJD);
        // k0 is floored from the mean period, but the sine corrections can push the result past
        // the date. Retrying one day earlier then moves k0 back to the previous lunation.
        if (_fFull > _fJD) { //計算した新月が指定日時より後
            _fFull = getNewMoonOrig.apply(_fJD - 1); //１つ前の新月
        }//End If
        _fAge = _fJD - _fFull;
        return (_fAge);

    }

    /**
     * Returns days elapsed since the start of the table row that holds the date, or -1 when there
     * is no row or the asset can't be read. It first resets _fAge_Max to the mean, and a matched
     * row replaces it with that row's period.
     */
    private double loadAge(Date _objDT) {

        _fAge_Max = 29.530589;

        // 月齢表ファイル
        final SimpleDateFormat sdDT = new SimpleDateFormat(getString(R.string.text_YMDHMS), Locale.getDefault()); // UTC(JST-9h)
        sdDT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sDataDT = sdDT.format(_objDT);
        // Uses the first three characters of the UTC date plus "0" to pick a file per decade; a
        // year such as 2024 maps to moon/age2020.txt.
        String sAgeFile = "moon/age" + sDataDT.substring(0,3) + "0.txt";
        double _fAge_User = -1; //該当なしは-1

        // try-with-resources により自動的にリソースを解放
        try (InputStream is = getAssets().open(sAgeFile);
             InputStreamReader isr = new InputStreamReader(is, "shift-jis");
             BufferedReader bfrd = new BufferedReader(isr)) {

            String _sTMP = null;
            while ((_sTMP = bfrd.readLine()) != null) {

                String[] _arrValue = _sTMP.split("\t");

                // 指定日時を含む行
                if (sDataDT.compareTo(_arrValue[0]) >= 0 && _arrValue[1].compareTo(sDataDT) > 0) {

                    Date[] _objDT_CHK = new Date[2];

                    // 行を日時に展開して妥当性をチェック
                    try {
                        _objDT_CHK[0] = sdDT.parse(_sTMP);
                    } catch (Exception ex) {
                        _sTMP = "";
                    }
                    try {
                        _objDT_CHK[1] = sdDT.parse(_sTMP);
                    } catch (Exception ex) {
                        _sTMP = "";
                    }

                    if (_sTMP != "") {

                        _fAge_Max = Double.parseDouble(_arrValue[2]);
                        // Milliseconds to days: 302,400,000 ms after the row start gives 3.5.
                        _fAge_User = (_objDT.getTime() - _objDT_CHK[0].getTime()) / 1000.0 / 86400.0; //経過日数

                    }//End If

                }//End If

            }//End While

        } catch (Exception ex) {

            // Any failure, such as a missing decade file or a short row, falls back to the
            // computed age in getAge.
            return -1;

        }//End Try

        return _fAge_User;

    }

    /**
     * Phase names win over day names. Each one applies within ±0.25 day of 0 or the full period,
     * day 2, a quarter, half, day 14 or three quarters of _fAge_Max, and the first matching test
     * is used. moon_name must hold at least six comma-separated entries.
     */
    private String getViewAgeName(double _fViewAge) {

        //月の満ち欠けの名前
        String _sName = "";
        String[] _arrValue = getString(R.string.moon_name).split(",");

        double _fAgeMax2 = _fAge_Max / 2;
        double _fAgeMax4 =_fAge_Max / 4;

        if (0.25 >= _fViewAge || _fViewAge >= (_fAge_Max - 0.25)) {
            _sName = _arrValue[0];
        } else if (_fViewAge >= (1.75) &&  (2.25) >= _fViewAge) {
            _sName = _arrValue[1];
        } else if (_fViewAge >= (_fAgeMax4 - 0.25) &&  (_fAgeMax4 + 0.25) >= _fViewAge) {
            _sName = _arrValue[2];
        } else if (_fViewAge >= (_fAgeMax2 - 0.25) &&  (_fAgeMax2 + 0.25) >= _fViewAge) {
            _sName = _arrValue[3];
        } else if (_fViewAge >= (13.75) &&  (14.25) >= _fViewAge) {
            _sName = _arrValue[4];
        } else if (_fViewAge >= (_fAgeMax2 + _fAgeMax4 - 0.25) &&  (_fAgeMax2 + _fAgeMax4 + 0.25) >= _fViewAge) {
            _sName = _arrValue[5];
        }//End If

        if (_sName.isEmpty()) {

            //通常の月齢に応じた名前
            _arrValue = getString(R.string.age_name).split(",");
            // Otherwise the age is rounded to index age_name, e.g. 7.6 gives entry 8. An index
            // past the end wraps to entry 0.
            int _iAge = (int)Math.round(_fViewAge);
            if (_iAge >= _arrValue.length) _iAge = 0;

            _sName = _arrValue[_iAge];
        }//End If

        // A name only gets brackets if it is non-empty, so an empty entry leaves the label without
        // brackets.
        if (!_sName.isEmpty()) {
            _sName = "[ " + _sName + " ]";
        }//End If

        return _sName;
    }

    /**
     * Does nothing while the date picker is open. Switching to earth mode clears the rotation and
     * the canvas phase. Switching back restores the moon image, which earth mode replaces. Both
     * directions reset the step state and redraw the new mode at the current time.
     */
    public void onClickMode(View view) {

        if (_objDP_Calen.getVisibility() == View.VISIBLE) {
            return;
        }

        int _iN = 0;
        ImageView imgV = findViewById(R.id.image_view);

        if (_iMode == 0) {

            _iMode = 1;
            _iN = R.string.text_mode_0;
            imgV.setRotation(0);

            //Canvas
            ((CanvasView) findViewById(R.id.CanvasView)).setPhase(0, 0, _iMode);

            TextView objTV = findViewById(R.id.textView_Age);
            objTV.setText(R.string.text_Lines);

        } else {

            _iMode = 0;
            _iN = R.string.text_mode_1;

            imgV.setImageResource(R.drawable.moon);

        }//End If

        TextView objTV = findViewById(R.id.textView_Mode);
        objTV.setText(_iN);

        _iCNT = 0;
        _KBN_Full = 0;
        _iHHMM = 0;

        ViewAge_Next(0);

    }

    /**
     * Works only in moon mode and toggles the picker. On opening, it starts the picker at the date
     * now shown, which is the base plus _iCNT half-days. The picker's months are zero-based, hence
     * the -1.
     */
    public void onClickDate(View view) {

        if (_iMode != 0) return;

        TextView objTV = findViewById(R.id.textView_Date);

        // 現在の表示状態を確認
        if (_objDP_Calen.getVisibility() == View.VISIBLE) {
            // 非表示にする
            _objDP_Calen.setVisibility(View.GONE);
            objTV.setVisibility(View.GONE);
            return; // 他の処理は不要
        }

        // 基準日時を取得
        SimpleDateFormat sdDT = new SimpleDateFormat(getString(R.string.text_YMDHMS), Locale.getDefault());
        // _objUTC is the base itself: the present, or the 00:00/12:00 that the steps count from.
        String sDataDT = sdDT.format(_objUTC);
        Date _objDT = null;
        try {
            _objDT = sdDT.parse(sDataDT);
        } catch (Exception ex) {
            _objDT = new Date();
        }//End Try

        //--------------------------------------

        // まず基準の日付オブジェクトを設定
        Calendar _cal = Calendar.getInstance();
        _cal.setTime(_objDT);

        // 時間を加算 (12時間単位)
        _cal.add(Calendar.HOUR_OF_DAY, _iCNT * 12);
        _objDT = _cal.getTime();

        //--------------------------------------
        // 年月日を取得
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.text_YMD), Locale.getDefault());

        String _sDT = sdf.format(_objDT);
        String[] _arrValue = _sDT.split("/");

        int _iY = Integer.parseInt(_arrValue[0]);
        int _iM = Integer.parseInt(_arrValue[1])-1;
        int _iD = Integer.parseInt(_arrValue[2]);

        // DatePickerの表示状態を「表示」にする
        _objDP_Calen.setVisibility(View.VISIBLE);
        objTV.setVisibility(View.VISIBLE);

        // DatePickerの日付が変更されたときの処理を定義
        _objDP_Calen.init(_iY, _iM, _iD, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

                Date _objOLD = null;
                Date _objNEW = null;

                //変更前日時
                // After a swipe or a pick, _objUTC is already the 00:00/12:00 base; only the
                // present is snapped.
                String sDataDT = (_iCNT != 0) ? sdDT.format(_objUTC) : getDT_Moon(_objUTC, _iHHMM);
                try {
                    _objOLD = sdDT.parse(sDataDT);
                } catch (Exception ex) {
                    _objOLD = new Date();
                }//End Try

                //選択された新しい日付を"YYYY/MM/DD 12:00:00"形式の文字列に整形
                String _sDT = String.format("%04d/%02d/%02d", year, month + 1, dayOfMonth);
                try {
                    _objNEW = sdDT.parse(_sDT + " 12:00:00");
                } catch (Exception ex) {
                    try {
                        _objNEW = new Date();
                    } catch (Exception ex2) {
                        return;
                    }//End Try
                }//End Try

                try {
                    //_iCNTカウントアップ(12時間単位)
                    _iCNT = (int) (((_objNEW.getTime() - _objOLD.getTime()) / (24 * 60 * 60 * 1000/2)));
                    // The base becomes the snapped old time, and _iHHMM is set to 1200, so
                    // ViewAge_Next(0) shows base + _iCNT × 12 h, which is noon on the picked day.
                    _objUTC = _objOLD;
                    _iHHMM = 1200;

                    //強制的に再描画
                    _fAge = -1;
                    ViewAge_Next(0);
                } catch (Exception ex) {
                }//End Try

            }
        });

    }

    /**
     * Times from 06:00 up to 17:59 map to 12:00 of the same date, and all other times map to 00:00
     * of that date; e.g. 0530 and 2000 give 00:00, and 1405 gives 12:00.
     */
    private String getDT_Moon(Date _objDT, int _iHHMM) {

        //_iHHMM別に時刻を設定
        final String DT_00 = " 00:00:00";
        final String DT_12 = " 12:00:00";
        String _sMM = DT_00;

        if (1800 > _iHHMM) {
            if (_iHHMM >= 600) {
                _sMM = DT_12;
            }//End If
        }//End If

        SimpleDateFormat sdDT = new SimpleDateFormat(getString(R.string.text_YMD), Locale.getDefault());
        String sDataDT = sdDT.format(_objDT) + _sMM;
        return sDataDT;
    }

    /**
     * Prints the local time on the first line and UTC on the second by re-zoning the same
     * formatter. ViewAge depends on the local date coming first.
     */
    private void View_DT(Date _objDT) {

        //現地時刻とUTC時刻を表示
        SimpleDateFormat sdDT = new SimpleDateFormat(getString(R.string.text_YMDHM), Locale.getDefault());
        String sDT = sdDT.format(_objDT) + "\n";

        sdDT.setTimeZone(TimeZone.getTimeZone("UTC"));
        sDT += sdDT.format(_objDT);
        TextView objTV = findViewById(R.id.textView_Name);
        objTV.setText(sDT);

    }

    /**
     * Always starts from the current time. When _iCNT is non-zero it rounds to the nearest
     * 2160-second mark in UTC and adds _iCNT marks. The UTC second of the day then picks one of
     * the images earth00 to earth39.
     */
    private void ViewAge_Next_Earth(int _iA) {

        //地球モードの表示

        final int _iTotal = 2160; // 1日(86400秒)を40分割した秒数

        Date _objDT = null;
        Function<Date, Integer> Day_Time = date -> {
            // UTCタイムゾーンに合わせたカレンダーを取得
            Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // 引数の日付をUTCカレンダーに設定
            utcCalendar.setTime(date);
            // 1日の経過秒数を計算して返す
            int _iH = utcCalendar.get(Calendar.HOUR_OF_DAY);
            int _iM = utcCalendar.get(Calendar.MINUTE);
            int _iS = utcCalendar.get(Calendar.SECOND);

            return ((_iH * 3600) + (_iM * 60) + _iS); //[Day_Time_Sec]

        };

        _objDT = new Date();

        _objUTC = _objDT;
        _iCNT += _iA;
        if (_iCNT != 0) {
            //-----------------------------------
            int _iTimeSec = Day_Time.apply(_objDT); //[Day_Time_Sec]
            // Example: 10:00:00 UTC is 36000 s. 36000/2160 ≈ 16.67 rounds to 17, i.e. 36720 s, so
            // the offset is +720. With _iCNT = 1 the time moves 2880 s to 10:48, which is 38880 s
            // and picks image 18.
            int _iT = Math.round(_iTimeSec / (float) _iTotal) * _iTotal;
            _iT -= _iTimeSec;

            //区切りの時刻に揃えて移動
            Calendar _cal = Calendar.getInstance();
            _cal.setTime(_objUTC);
            _cal.add(Calendar.SECOND, (_iT + (_iCNT * _iTotal)));
            _objDT = _cal.getTime();

        }//End If

        String sDT = new SimpleDateFormat(getString(R.string.text_HMS), Locale.getDefault()).format(_objDT);
        sDT = sDT.substring(0, 2) + sDT.substring(3, 5);
        // Records the local hhmm, so a later switch to moon mode could snap from it.
        _iHHMM = Integer.parseInt(sDT);

        // 現在日時を表示
        View_DT(_objDT);

        //表示------------------
        //[Day_Time_Sec]
        int _iTimeSec = Day_Time.apply(_objDT); //1日の経過秒数を取得
        if (_iTimeSec / _iTotal >= 40) _iTimeSec = 0;

        //画像番号(2桁)
        int _iNo = (int)Math.floor(_iTimeSec / (float) _iTotal);
        String _sNo = String.valueOf(_iNo);
        if (10 > _iNo) _sNo = "0" + _sNo;

        ((ImageView)findViewById(R.id.image_view)).setImageResource(getResources().getIdentifier("earth" + _sNo, "drawable", this.getPackageName()));

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        return super.dispatchTouchEvent(e);
    }

    /**
     * Only touches that no child view consumed reach this method; they go to the gesture detector,
     * which runs the fling and double-tap handlers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return mGestureDetector.onTouchEvent(event);

    }
}
