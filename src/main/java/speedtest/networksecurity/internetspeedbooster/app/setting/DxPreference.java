/*
 * A settings row built as a horizontal LinearLayout that inflates its own layout. It shows a name
 * and an optional summary and, depending on the XML type, a toggle, a more arrow, an icon pair or
 * a separate triangle panel. The constructor reads the attributes and inflates the children.
 * onFinishInflate then finds the child views and sets their visibility for the chosen mode. Clicks
 * go through performClick, which calls the stored click listener or, in switch mode, flips the
 * toggle, enables or disables dependent rows and reports the change.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fly.speedbooster.R;

import java.util.HashSet;

import speedtest.networksecurity.internetspeedbooster.res.StyleableAttrs;

public class DxPreference extends LinearLayout {

    private View.OnClickListener clickListener = null;
    protected OnPreferenceChangeListener changeListener = null;

    protected View normalPanel;
    protected View trianglePanel;
    protected ImageView moreIcon;
    protected ImageView iconView;
    protected ImageView detailIcon;
    protected TextView nameView;
    protected TextView summaryView;
    protected ImageView newTipIcon;
    protected DXToggleButton toggleButton;
    protected View newTipView;
    protected TextView triangleNameView;
    protected TextView triangleSummaryView;

    protected int layoutResId;
    protected String title = null;
    protected String name = null;
    protected String summary = null;
    protected String value = null;
    protected String type = null;
    protected boolean enabled;
    protected boolean showNewTip;

    protected boolean switchMode;
    protected boolean triangleMode;
    protected boolean iconMode;
    protected boolean noneMode;

    /**
     * Rows whose enabled state follows this row's toggle; filled by setDependence and updated in
     * setChecked.
     */
    private HashSet<DxPreference> dependents = new HashSet<>();
    private DxPreference dependence;
    private Resources resources = getResources();

    public interface OnPreferenceChangeListener {
        void onPreferenceChange( DxPreference preference, Object newValue );
    }

    public DxPreference( Context context, AttributeSet attrs ) {
        super( context, attrs );

        setGravity( Gravity.CENTER_VERTICAL );
        setOrientation( HORIZONTAL );

        TypedArray a = context.obtainStyledAttributes( attrs, StyleableAttrs.DxPreference );

        // init runs before the attributes are read, so an override can preset layoutResId; a
        // nonzero value set there wins over attribute 6.
        init();

        if( layoutResId == 0 )
            layoutResId = a.getResourceId( 6, R.layout.preference );
        title = a.getString( 0 );
        name = a.getString( 1 );
        summary = a.getString( 2 );
        enabled = a.getBoolean( 3, true );
        type = a.getString( 4 );
        // At most one mode flag is true. A missing or unknown type leaves all of them false, which
        // onFinishInflate treats as the plain row with the more arrow.
        switchMode = "switch".equals( type );
        triangleMode = "triangle".equals( type );
        iconMode = "icon".equals( type );
        noneMode = "none".equals( type );

        showNewTip = a.getBoolean( 5, false );

        a.recycle();

        // The layout's children are added to this view here, but they are looked up only in
        // onFinishInflate, which the framework calls after this view is inflated from XML.
        inflate( getContext(), layoutResId, this );

    }

    protected void init() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // nameView, toggleButton and moreIcon are used without null checks, and summaryView is too
        // when the summary is empty, so the layout must define them. The panel and icon views are
        // needed only in their own modes.
        normalPanel = findViewById( R.id.normal_panel );
        trianglePanel = findViewById( R.id.triangle_panel );
        moreIcon = (ImageView)findViewById( R.id.more );
        nameView = (TextView)findViewById( R.id.name );
        newTipIcon = (ImageView) findViewById(R.id.dx_preference_new_tip_imageView);

        iconView = (ImageView)findViewById( R.id.icon );
        detailIcon = (ImageView)findViewById( R.id.detail_icon );

        // Without a name, the name view keeps the visibility its layout gives it.
        if( name != null ) {
            nameView.setText( name );
            nameView.setVisibility( View.VISIBLE );
        }

        triangleNameView = (TextView)findViewById( R.id.triangle_name );
        if( triangleNameView != null )
            triangleNameView.setText( name );

        summaryView = (TextView)findViewById( R.id.summary );

        if( !TextUtils.isEmpty( summary ) ) {
            setSummary( summary );
        } else {
            summaryView.setVisibility( View.GONE );
        }

        triangleSummaryView = (TextView)findViewById( R.id.triangle_summary );
        if( triangleSummaryView != null )
            triangleSummaryView.setText( summary );

        toggleButton = (DXToggleButton)findViewById( R.id.toggle );
        if( switchMode ) {
            toggleButton.setVisibility( View.VISIBLE );
            moreIcon.setVisibility( View.GONE );
            // This leaves the toggle unchanged and only pushes its state to dependents registered
            // so far.
            setChecked( isChecked() );
        } else if( noneMode ) {
            toggleButton.setVisibility( View.GONE );
            moreIcon.setVisibility( View.GONE );
        } else if( triangleMode ) {
            toggleButton.setVisibility( View.GONE );
            moreIcon.setVisibility( View.GONE );
            normalPanel.setVisibility( View.GONE );
            trianglePanel.setVisibility( View.VISIBLE );
        } else if( iconMode ) {
            iconView.setVisibility( View.VISIBLE );
            detailIcon.setVisibility( View.VISIBLE );
            toggleButton.setVisibility( View.GONE );
            moreIcon.setVisibility( View.VISIBLE );
        } else {
            toggleButton.setVisibility( View.GONE );
            moreIcon.setVisibility( View.VISIBLE );
        }

        newTipView = findViewById( R.id.new_tip );
        if( newTipView != null )
            setNewTipVisible( showNewTip );

        setFocusable( true );
        // The row takes focus as one unit, so children such as the toggle never receive focus
        // themselves.
        setDescendantFocusability( FOCUS_BLOCK_DESCENDANTS );

        // The enabled flag read in the constructor can only be applied now, once the child views
        // exist.
        updateEnabledState();

        // The default list item background is set only when the XML gave none.
        if( getBackground() == null )
            setBackgroundResource( R.drawable.common_list_item_bkg );
    }

    @Override
    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
        updateEnabledState();
    }

    public void setDependence( DxPreference dependence ) {
        // Linking a row to itself is ignored. The old link is removed first, and the row is
        // registered only when the new dependence is in switch mode. Its enabled state changes on
        // that row's next setChecked: after B.setDependence(A), A.setChecked(false) disables B.
        if( dependence == this ) return;

        if( this.dependence != null ) this.dependence.dependents.remove( this );
        this.dependence = dependence;
        if( this.dependence == null || !this.dependence.switchMode ) return;

        this.dependence.dependents.add( this );
    }

    private void updateEnabledState() {
        // nameView must exist; the other views are skipped when absent.
        nameView.setEnabled( enabled );
        if( summaryView != null )
            summaryView.setEnabled( enabled );
        if( moreIcon != null )
            moreIcon.setEnabled( enabled );
        if( toggleButton != null )
            toggleButton.setEnabled( enabled );

        if( triangleNameView != null )
            triangleNameView.setEnabled( enabled );
        if( triangleSummaryView != null )
            triangleSummaryView.setEnabled( enabled );

        setClickable( enabled );
        setFocusable( enabled );
    }

    @Override
    public void setOnClickListener( View.OnClickListener listener ) {
        // The listener is kept here instead of being passed to View, so performClick alone decides
        // when it runs.
        clickListener = listener;
    }

    public void setChecked( boolean checked ) {
        // Without a toggle nothing happens. Otherwise every dependent is set to the checked value,
        // even when that value did not change.
        if( toggleButton != null ) {
            toggleButton.setChecked( checked );
            for( DxPreference preference : dependents )
                preference.setEnabled( checked );
        }
    }

    public boolean isChecked() {
        return toggleButton != null ? toggleButton.isChecked() : false;
    }

    public void setValue( String value ) {
        // Showing a value always makes the summary row visible, even if it was hidden for an empty
        // summary.
        this.value = value;
        summaryView.setVisibility( VISIBLE );
        summaryView.setText( value );
    }

    public void setSpanned( Spanned spanned ){
        // value keeps the plain text, while the name view shows the styled span.
        value = spanned.toString();
        nameView.setText( spanned );
    }

    public void setValue( int resId ) {
        setValue( resources.getString( resId ) );
    }

    public void setSummary( CharSequence text ) {
        if( summaryView != null ) {
            // Null or empty text hides the summary row; the triangle summary gets the text either
            // way.
            if(text != null && text.length() > 0) {
                summaryView.setVisibility(VISIBLE);
                summaryView.setText(text);
            } else {
                summaryView.setVisibility(GONE);
            }
        }

        if( triangleSummaryView != null )
            triangleSummaryView.setText( text );
    }

    public void setSummary( int resId ) {
        // Unlike the CharSequence overload, a resource id always shows the summary row.
        if( summaryView != null) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(resId);
        }

        if( triangleSummaryView != null )
            triangleSummaryView.setText( resId );
    }

    public void setTitle( int resId ) {
        // Only the field is set; nothing in this class displays title.
        title = resources.getString( resId );
    }

    public void setIndicator( int resId ) {
        // The drawable goes on the right of the name text; an id of 0 leaves no drawable there.
        nameView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, resId, 0 );
    }

    public void setName( CharSequence text ) {
        nameView.setText( text );
    }

    public void setName( int resId ) {
        setName( resources.getString( resId ) );
    }

    public void setNameColor(int color){
        nameView.setTextColor(color);
    }

    @Override
    public void setPressed( boolean pressed ) {
        // Forwarding the pressed state lets the more arrow's drawable follow the row.
        if( moreIcon != null )
            moreIcon.setPressed( pressed );
        super.setPressed( pressed );
    }

    public void setIcon( int iconRes ) {
        iconView.setImageResource( iconRes );
    }

    public void setDetailIcon( Drawable drawable ) {
        // A null drawable hides the detail icon.
        if( drawable == null )
            detailIcon.setVisibility( View.GONE );
        else {
            detailIcon.setVisibility( View.VISIBLE );
            detailIcon.setImageDrawable( drawable );
        }
    }

    public void setDetailIcon( int iconRes ) {
        // An id of 0 or below hides the detail icon.
        if( iconRes <= 0 )
            detailIcon.setVisibility( View.GONE );
        else {
            detailIcon.setVisibility( View.VISIBLE );
            detailIcon.setImageResource( iconRes );
        }
    }

    public void setNewTipVisible( boolean visible ) {
        newTipView.setVisibility( visible ? View.VISIBLE : View.GONE );
    }

    @Override
    public boolean performClick() {
        // A disabled row returns false, and an enabled row always returns true. A stored click
        // listener takes precedence over toggling, and View's own click handling is never run.
        boolean handled = false;
        if( enabled ) {
            Log.d( getClass().getSimpleName(), "doClick" );
            handled = true;

            if( clickListener != null )
                clickListener.onClick( this );
            else if( switchMode ) {
                boolean checked = !isChecked();
                setChecked( checked );

                if( changeListener != null )
                    changeListener.onPreferenceChange( this, checked );
            } else
                handled = true;
        }
        return handled;
    }

    public String getValue() {
        return value;
    }


    public void setOnPreferenceChangeListener( OnPreferenceChangeListener changeListener ) {
        this.changeListener = changeListener;
    }

    public CharSequence getText(){
        // Returns the summary view's text, which can differ from value if setSummary was called
        // after setValue.
        return summaryView.getText();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
}
