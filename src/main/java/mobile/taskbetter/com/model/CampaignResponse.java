package mobile.taskbetter.com.model;

/**
 * Body of the campaign call; only its text form is logged.
 */
public class CampaignResponse {
}
