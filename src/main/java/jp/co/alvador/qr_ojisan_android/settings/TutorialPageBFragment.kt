/*
 * The second tutorial page inflates its layout and wires two buttons to the host activity. Back
 * moves the pager to index 0. Finish logs completion, opens UtilInformationActivity and closes the
 * host. The factory attaches the given text through addMessageToBundle, so the no-argument
 * constructor stays free for recreation. The host must be a ViewPagerActivity, because the back
 * handler casts to it, and the finish handler also needs an attached activity because of
 * activity!!.
 */
package jp.co.alvador.qr_ojisan_android.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import jp.co.alvador.qr_ojisan_android.R
import jp.co.alvador.qr_ojisan_android.activity.UtilInformationActivity
import jp.co.alvador.qr_ojisan_android.activity.ViewPagerActivity
import jp.co.alvador.qr_ojisan_android.extension.BundleExtensionsKt
import jp.co.alvador.qr_ojisan_android.util.AnalyticsLogger

/**
 * チュートリアル 画面B.
 * ViewPagerActivity に紐づく画面Bのフラグメントクラス。
 */
class TutorialPageBFragment : Fragment() {

    /**
     * Keeps the no-argument constructor for recreation; the text is attached through addMessageToBundle.
     */
    companion object Factory {
        // Factoryメソッド
        fun newInstance(text: String): TutorialPageBFragment {
            // オブジェクトを生成
            val fragment = TutorialPageBFragment()
            // パラメータを設定
            BundleExtensionsKt.addMessageToBundle(fragment, text)
            // オブジェクトを返却
            return fragment
        }
    }
    /**
     * フラグメントの生成イベントハンドラ.
     *
     * @param inflater  レイアウトインフレータ
     * @param container 親ビューグループ
     * @param savedInstanceState 保存済み状態
     * @return フラグメント表示ビュー
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?): View {

        // レイアウトXMLからViewを生成
        val rootView = inflater.inflate(R.layout.fragment_tutorial_b, container, false)

        // イベント
        // 「戻る」ボタン
        rootView.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            (activity as ViewPagerActivity).viewPager.setCurrentItem(0)
        }
        // 「完了」ボタン
        rootView.findViewById<ImageView>(R.id.finishButton).setOnClickListener {
            // チュートリアル完了をログに記録
            AnalyticsLogger.INSTANCE.logTutorialFinished(activity!!)
            // UtilInformationActivity へ遷移
            val intent = Intent(activity, UtilInformationActivity::class.java)
            // The next activity is started before the host is finished, so UtilInformationActivity
            // is the screen left in front once the tutorial closes.
            startActivity(intent)
            // アクティビティを閉じる
            activity?.finish()
        }

        // The root is inflated with attachToRoot false, so it is returned unattached and the pager
        // adds it to its container.
        return rootView
    }

    /**
     * フラグメントの破棄イベントハンドラ.
     */
    override fun onDestroyView() {
        // No views are held in fields, so there is nothing to release beyond the default teardown.
        super.onDestroyView()
    }
}
